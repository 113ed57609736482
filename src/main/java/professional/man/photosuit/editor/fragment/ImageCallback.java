package professional.man.photosuit.editor.fragment;

/** The activity that shows the background picked in StickerFragment. */
public interface ImageCallback {
    void applyBackground();
}
