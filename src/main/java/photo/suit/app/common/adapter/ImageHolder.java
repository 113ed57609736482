/*
 * Creates its own ImageView as the row view, full width and heightDp tall in pixels, with the
 * given scale type.
 */
package photo.suit.app.common.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import editor.common.view.tools.DimensUtil;

/** A grid cell that is one image of a fixed height. */
public class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView image;

    public ImageHolder(Context context, int heightDp, ImageView.ScaleType scaleType) {
        super(new ImageView(context));
        image = (ImageView) itemView;
        // The height is converted from dp: 96dp at a density of 3.0 is 288 pixels.
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensUtil.dpToPx(context, heightDp)));
        image.setScaleType(scaleType);
    }
}
