package editor.common.view.tools;

import android.content.Context;

public class DimensUtil {
    /**
     * Converts density-independent pixels to pixels with the display density, rounded.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
