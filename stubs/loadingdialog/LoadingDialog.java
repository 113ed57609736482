/*
 * The Builder starts from 100 dp, white text, empty text and a dark grey box, and build passes
 * these to the constructor. The constructor converts dp to pixels by the display density, rounded,
 * and uses that as the label's minimum width and height.
 */
package loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the loading-dialog library (not served): a plain dialog showing its text, in a
 * box of the given size (dp) and colour, made by its Builder.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, int sizeDp, int textColor, String text, int boxColor) {
        super(context);
        TextView label = new TextView(context);
        int size = Math.round(sizeDp * context.getResources().getDisplayMetrics().density);
        label.setMinimumWidth(size);
        label.setMinimumHeight(size);
        label.setGravity(Gravity.CENTER);
        label.setText(text);
        label.setTextColor(textColor);
        setContentView(label);
        getWindow().setBackgroundDrawable(new ColorDrawable(boxColor));
    }

    public static class Builder {
        public Context context;
        public int sizeDp = 100;
        public int textColor = Color.WHITE;
        public String text = "";
        public int boxColor = Color.DKGRAY;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder sizeDp(int sizeDp) {
            this.sizeDp = sizeDp;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder boxColor(int boxColor) {
            this.boxColor = boxColor;
            return this;
        }

        public LoadingDialog build() {
            return new LoadingDialog(context, sizeDp, textColor, text, boxColor);
        }
    }
}
