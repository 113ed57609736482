package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Stand-in for the GPU renderer (see GPUImageView): holds the image shown and the filter set.
 */
public class GPUImage {
    public Bitmap bitmap;
    public GPUImageFilter filter;

    /** The image as shown. */
    public Bitmap getBitmapWithFilterApplied() {
        return bitmap;
    }
}
