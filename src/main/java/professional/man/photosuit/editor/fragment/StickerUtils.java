package professional.man.photosuit.editor.fragment;

import android.graphics.Bitmap;

public class StickerUtils {
    /** The background last picked in StickerFragment. */
    public static Bitmap backgroundBitmap;
}
