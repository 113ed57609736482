/*
 * Sticker whose picture is the drawable passed in; its size and drawing come from that drawable
 * through Sticker.
 */
package professional.man.photosuit.editor.sticker;

import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {
    public Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
