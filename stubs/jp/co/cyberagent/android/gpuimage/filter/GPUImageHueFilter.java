package jp.co.cyberagent.android.gpuimage.filter;

/** Stand-in for one of the GPU renderer's one-value filters (see GPUImageView). */
public class GPUImageHueFilter extends GPUImageFilter {
    public GPUImageHueFilter(float value) {
        super(value);
    }
}
