/*
 * An image view that can overlay a circular magnifier in a top corner of the screen. Each
 * constructor resets the flags and calls init. init reads the screen width, sizes the magnifier at
 * 150 dp with a 75 dp radius, and scales the circle1 drawable to that size. configure stores the
 * paints, brush size and flags and invalidates. onDraw then paints the EraserActivity thumbnail, a
 * shader-filled circle, a brush outline and the frame on top.
 */
package professional.man.photosuit.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatImageView;

import editor.common.view.tools.DimensUtil;

public class ShaderView extends AppCompatImageView {

    /**
     * Paint for the brush outline at the magnifier centre; it is set only through configure.
     */
    public Paint brushPaint;

    public Bitmap frameBitmap;

    /**
     * Magnifier side in pixels, 150 dp against 75 dp for zoomRadius, so a circle centred at
     * zoomRadius fits the square the frame bitmap covers.
     */
    public int zoomSize;

    /**
     * Half the side of the square brush, or the radius of the round one, in pixels.
     */
    public int brushSize;

    public int zoomRadius;

    /**
     * Read once in init from the display metrics and used to place the right-hand magnifier.
     */
    public int screenWidth;

    public boolean squareBrush;

    public boolean showZoom;

    public boolean leftSide;

    public Paint shaderPaint;

    /**
     * All three constructors set the same defaults. With shaderPaint null, onDraw shows no
     * magnifier until configure supplies one.
     */
    public ShaderView(Context context) {
        super(context);
        this.squareBrush = false;
        this.showZoom = false;
        this.leftSide = false;
        this.shaderPaint = null;
        init(context);
    }

    public ShaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.squareBrush = false;
        this.showZoom = false;
        this.leftSide = false;
        this.shaderPaint = null;
        init(context);
    }

    public ShaderView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.squareBrush = false;
        this.showZoom = false;
        this.leftSide = false;
        this.shaderPaint = null;
        init(context);
    }

    /**
     * Replaces the drawing state in one call, and invalidate makes the next onDraw use it.
     */
    public void configure(Paint shaderPaint, Paint brushPaint, int brushSize, boolean showZoom, boolean leftSide, boolean squareBrush) {
        this.showZoom = showZoom;
        this.leftSide = leftSide;
        this.squareBrush = squareBrush;
        this.shaderPaint = shaderPaint;
        this.brushPaint = brushPaint;
        this.brushSize = brushSize;
        invalidate();
    }

    public void init(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.zoomSize = DimensUtil.dpToPx(context, 150);
        this.zoomRadius = DimensUtil.dpToPx(context, 75);
        Bitmap decodeResource = BitmapFactory.decodeResource(context.getResources(), R.drawable.circle1);
        // Scaled to a zoomSize square so the frame covers exactly the magnifier area.
        this.frameBitmap = Bitmap.createScaledBitmap(decodeResource, this.zoomSize, this.zoomSize, true);
    }

    // Draws the magnified preview in the top-left or top-right corner
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the plain image is drawn unless showZoom is on and a shader paint is set. When both
        // hold, EraserActivity.thumbnailBitmap must be non-null, because it is drawn first.
        if (this.showZoom && this.shaderPaint != null) {
            if (this.leftSide) {
                canvas.drawBitmap(EraserActivity.thumbnailBitmap, 0.0f, 0.0f, null);
                int radius = this.zoomRadius;
                canvas.drawCircle(radius, radius, radius, this.shaderPaint);
                if (this.squareBrush) {
                    // The square extends brushSize on each side of the centre, so a brushSize of
                    // 20 gives a 40-pixel square around (zoomRadius, zoomRadius).
                    int center = this.zoomRadius;
                    int half = this.brushSize;
                    canvas.drawRect(center - half, center - half, center + half, center + half, this.brushPaint);
                } else {
                    int center = this.zoomRadius;
                    canvas.drawCircle(center, center, this.brushSize, this.brushPaint);
                }
                canvas.drawBitmap(this.frameBitmap, 0.0f, 0.0f, null);
                return;
            }
            // Right-hand placement works like this: with screenWidth 1080 and zoomSize 450, the
            // thumbnail starts at x=630 and the circle centre sits at x=1080-225=855, the middle
            // of that square.
            canvas.drawBitmap(EraserActivity.thumbnailBitmap, this.screenWidth - this.zoomSize, 0.0f, null);
            int width = this.screenWidth;
            int radius = this.zoomRadius;
            canvas.drawCircle(width - radius, radius, radius, this.shaderPaint);
            if (this.squareBrush) {
                int half = this.brushSize;
                canvas.drawRect(width - radius - half, radius - half, width - radius + half, radius + half, this.brushPaint);
            } else {
                canvas.drawCircle(width - radius, radius, this.brushSize, this.brushPaint);
            }
            // Drawn last so the frame sits above the circle and the brush outline.
            canvas.drawBitmap(this.frameBitmap, this.screenWidth - this.zoomSize, 0.0f, null);
        }
    }
}
