package jp.co.cyberagent.android.gpuimage.filter;

/**
 * Stand-in for the GPU renderer's filters (see GPUImageView): a filter kind and its one value.
 * This base kind leaves the image as it is.
 */
public class GPUImageFilter {
    public final float value;

    public GPUImageFilter() {
        this(0f);
    }

    public GPUImageFilter(float value) {
        this.value = value;
    }
}
