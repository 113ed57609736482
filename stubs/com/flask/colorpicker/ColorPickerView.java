/*
 * This stub lays the colours out as a grid of squares and a tap picks the square under it. The
 * library's view instead draws a colour wheel and picks the colour nearest the touch.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the colour picker library's view (not served): a grid of swatches around the
 * colour wheel, one per step of density, and a tap picks one.
 */
public class ColorPickerView extends View {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    public static final int COLUMNS = 6;

    public int[] colors = new int[0];
    public int selectedColor;
    public OnColorSelectedListener listener;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        colors = new int[density];
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
        }
        requestLayout();
    }

    public int cellSize() {
        return getWidth() / COLUMNS;
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int rows = (colors.length + COLUMNS - 1) / COLUMNS;
        setMeasuredDimension(width, rows * width / COLUMNS);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int size = cellSize();
        for (int i = 0; i < colors.length; i++) {
            float left = (i % COLUMNS) * size;
            float top = (i / COLUMNS) * size;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawRect(left + 4, top + 4, left + size - 4, top + size - 4, paint);
            if (colors[i] == selectedColor) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4);
                paint.setColor(Color.BLACK);
                canvas.drawRect(left + 2, top + 2, left + size - 2, top + size - 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int size = cellSize();
        if (event.getAction() == MotionEvent.ACTION_UP && size > 0) {
            int index = (int) (event.getY() / size) * COLUMNS + (int) (event.getX() / size);
            if (event.getX() < size * COLUMNS && index >= 0 && index < colors.length) {
                selectedColor = colors[index];
                if (listener != null) {
                    listener.onColorSelected(selectedColor);
                }
                invalidate();
            }
        }
        return true;
    }
}
