/*
 * Keeps a list of stickers, draws them in list order so later ones lie on top, and moves them with
 * one finger. A down event picks the topmost sticker under the finger, and each move shifts that
 * sticker's matrix by the finger's travel since the last event. A down that hits nothing returns
 * false, so the rest of the gesture goes to the views below.
 */
package professional.man.photosuit.editor.stikermaster;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import professional.man.photosuit.editor.sticker.Sticker;
import professional.man.photosuit.editor.sticker.TextSticker;

/**
 * Draws its stickers over what lies below it. A finger drags the sticker under it unless the view
 * is locked; a touch that hits no sticker goes on to the views below.
 */
public class StickerView extends View {
    public ArrayList<Sticker> stickers = new ArrayList<>();
    public boolean locked;
    public Sticker dragged;
    public float lastX;
    public float lastY;

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the sticker in the middle of the view, shrunk to at most half its width. */
    public void addSticker(Sticker sticker) {
        // Keeps the sticker at most half the view's width: a 300 px sticker in a 400 px view gets
        // 200/300, about 0.67. Before layout the width is 0, so the sticker keeps scale 1 and its
        // centre lands on the view's origin.
        float scale = getWidth() > 0 ? Math.min(1f, getWidth() / 2f / sticker.getWidth()) : 1f;
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f, (getHeight() - sticker.getHeight() * scale) / 2f);
        stickers.add(sticker);
        invalidate();
    }

    public void addTextSticker(TextSticker sticker) {
        addSticker(sticker);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                // Searches from the end of the list to match draw order; when locked the loop
                // never runs, so nothing is picked.
                for (int i = stickers.size() - 1; i >= 0 && !locked; i--) {
                    if (stickers.get(i).contains(event.getX(), event.getY())) {
                        dragged = stickers.get(i);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                break;
            // Up, cancel and every other action end the drag and report the event as handled.
            default:
                dragged = null;
                return true;
        }
        // Recorded on down and move, so the next move's offset is measured from here.
        lastX = event.getX();
        lastY = event.getY();
        return dragged != null;
    }
}
