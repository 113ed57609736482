package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Stand-in for the GPU renderer's view (the real one needs OpenGL ES, which Robolectric lacks):
 * it shows the image it is given and keeps the filter it is given, without rendering it.
 */
public class GPUImageView extends ImageView {
    public GPUImage gpuImage = new GPUImage();

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.bitmap = bitmap;
        setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        gpuImage.filter = filter;
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }
}
