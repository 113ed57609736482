package k.a.a.a.a;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/** Stand-in for one of the GPU renderer's one-value filters (see GPUImageView). */
public class c_2 extends GPUImageFilter {
    public c_2(float value) {
        super(value);
    }
}
