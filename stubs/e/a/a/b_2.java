package e.a.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the loading-dialog library (not served), under the names the app calls: a plain
 * dialog showing its text. Built with c_2: v sets the box size in dp, y the text colour, x the
 * text, w the box colour, u builds it.
 */
public class b_2 extends Dialog {
    public b_2(Context context, int sizeDp, int textColor, String text, int boxColor) {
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

    public static class c_2 {
        public Context context;
        public int sizeDp = 100;
        public int textColor = -1;
        public String text = "";
        public int boxColor = -12303292;

        public c_2(Context context) {
            this.context = context;
        }

        public c_2 v(int sizeDp) {
            this.sizeDp = sizeDp;
            return this;
        }

        public c_2 y(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public c_2 x(String text) {
            this.text = text;
            return this;
        }

        public c_2 w(int boxColor) {
            this.boxColor = boxColor;
            return this;
        }

        public b_2 u() {
            return new b_2(context, sizeDp, textColor, text, boxColor);
        }
    }
}
