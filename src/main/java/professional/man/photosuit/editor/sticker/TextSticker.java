/*
 * Draws wrapped text over a background drawable, whose intrinsic size sets both the wrap width and
 * the height the text must fit. resizeText builds a StaticLayout at the largest size and shrinks
 * it until the text fits, and drawContent builds one on first draw if none exists yet.
 */
package professional.man.photosuit.editor.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Text drawn over a background drawable; resizeText makes the text fit the drawable.
 */
public class TextSticker extends Sticker {
    public static final float MAX_TEXT_SIZE_SP = 64f;
    public static final float MIN_TEXT_SIZE_SP = 6f;

    public Context context;
    public Drawable drawable;
    public String text = "";
    public TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public StaticLayout staticLayout;

    public TextSticker(Context context) {
        this.context = context;
        textPaint.setTextSize(sp(MAX_TEXT_SIZE_SP));
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setText(String text) {
        // A null text becomes an empty string, so layout and word splitting never see null.
        this.text = text == null ? "" : text;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /**
     * Converts sp to pixels with the display's scaled density; at density 2, 64 sp gives 128 px.
     */
    public float sp(float value) {
        return value * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public StaticLayout layout(int width) {
        return new StaticLayout(text, textPaint, width, alignment, 1f, 0f, false);
    }

    /**
     * Shrinks the text size from the largest one down until the wrapped text fits the drawable's
     * height and no word is wider than the drawable.
     */
    public void resizeText() {
        // The drawable must be set first, since width and height come from it.
        int width = getWidth();
        float size = sp(MAX_TEXT_SIZE_SP);
        textPaint.setTextSize(size);
        staticLayout = layout(width);
        // Drops one pixel per pass; at density 2 the size starts at 128 px and stops at 12 px at
        // the latest, even if the text still does not fit.
        while (size > sp(MIN_TEXT_SIZE_SP) && (staticLayout.getHeight() > getHeight() || widestWord() > width)) {
            size -= 1f;
            textPaint.setTextSize(size);
            staticLayout = layout(width);
        }
    }

    public float widestWord() {
        float widest = 0;
        // Splits on runs of whitespace; text that starts with whitespace yields an empty first
        // word, which measures 0.
        for (String word : text.split("\\s+")) {
            widest = Math.max(widest, textPaint.measureText(word));
        }
        return widest;
    }

    @Override
    public void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        // Once built, the layout is kept, so after the text or alignment changes, resizeText must
        // run again for the drawn text to follow.
        if (staticLayout == null) {
            resizeText();
        }
        canvas.save();
        // Centres the text block vertically: a 200 px drawable with an 80 px layout moves it down
        // 60 px.
        canvas.translate(0, (getHeight() - staticLayout.getHeight()) / 2f);
        staticLayout.draw(canvas);
        canvas.restore();
    }
}
