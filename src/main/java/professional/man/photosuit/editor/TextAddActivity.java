/*
 * Lets the user type a text and style a live preview, then returns the preview's values to the
 * caller. TextChangeWatcher copies typing into sampleText. A tap in the font grid sets
 * sampleText's typeface and stores the font's asset path in its tag. The color picker sets
 * sampleText's text color. On done, onClick reads the text, color and tag back from sampleText, so
 * sampleText is the single source of the result.
 */
package professional.man.photosuit.editor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import editor.lib.shared.core.fonts.FontListAdapter;
import professional.man.photosuit.editor.config.AppConfig;

/**
 * Screen for entering a text and picking its font and color. Only a valid tap on done returns
 * data: EXTRA_TEXT, EXTRA_COLOR and EXTRA_FONT with RESULT_OK. Closing any other way
 * returns nothing.
 */
public class TextAddActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView textView;

    public FontListAdapter fontAdapter;
    public EditText inputEditText;
    public ImageView closeImage;
    public Button doneButton;
    public ImageView colorImage;
    public TextView sampleText;
    public GridView fontGrid;

    /**
     * After each edit the whole input replaces the preview text, so the preview always matches the
     * field.
     */
    public class TextChangeWatcher implements TextWatcher {
        public void afterTextChanged(Editable editable) {
            TextAddActivity.this.sampleText.setText("" + editable);
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }
    }

    public class FontClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
            TextView textView = view.findViewById(R.id.txtdemo);
            // The tapped cell's txtdemo tag holds the font's asset path, which is used to load the
            // typeface from the app's assets.
            TextAddActivity.this.sampleText.setTypeface(Typeface.createFromAsset(TextAddActivity.this.getAssets(), textView.getTag().toString()));
            // Keeping the path in sampleText's tag lets the done handler return it as EXTRA_FONT.
            TextAddActivity.this.sampleText.setTag("" + textView.getTag().toString());
        }
    }

    public final void initViews() {
        inputEditText = findViewById(R.id.open_edtxt);
        closeImage = findViewById(R.id.open_cimg);
        doneButton = findViewById(R.id.open_img_done);
        colorImage = findViewById(R.id.open_opencolor);
        sampleText = findViewById(R.id.open_txtsample);
        closeImage.setOnClickListener(this);
        colorImage.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        // The watcher keeps sampleText in sync with the field; the done handler later reads
        // sampleText, not the field.
        inputEditText.addTextChangedListener(new TextChangeWatcher());
    }

    public final void loadFonts() {
        fontGrid = findViewById(R.id.open_stylegrid);
        try {
            // Lists the files under assets font/english. If listing or adapter setup throws, the
            // grid has no adapter but still gets its click listener.
            fontAdapter = new FontListAdapter(this, R.layout.font_text, getAssets().list("font/english"), "font/english/");
            fontGrid.setAdapter(fontAdapter);
            fontAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fontGrid.setOnItemClickListener(new FontClickListener());
    }

    public final void showColorPicker() {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(this);
        builder.setTitle("Choose color");
        // The picker opens on white each time, not on the preview's current color.
        builder.initialColor(Color.WHITE);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        // Live selection is ignored; only the ok button applies a color.
        builder.setOnColorSelectedListener(selectedColor -> {
        });
        builder.setPositiveButton("ok", new ColorPickerClickListener() {
            // The int argument is the chosen color; the colors array is not used.
            public void onClick(DialogInterface dialogInterface, int i, Integer[] colors) {
                TextAddActivity.this.sampleText.setTextColor(i);
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.build().show();
    }

    /**
     * Closes without setting a result, so the caller receives RESULT_CANCELED.
     */
    public void onBackPressed() {
        finish();
    }

    /**
     * Handles close, color and done taps by view id. Close and a valid done both reach the final
     * finish. The color tap and blank text return first, leaving the screen open.
     */
    public void onClick(View view) {
        if (R.id.open_cimg == view.getId()) {
            onBackPressed();
        } else if (R.id.open_img_done != view.getId()) {
            if (R.id.open_opencolor == view.getId()) {
                showColorPicker();
            }
            return;
        } else if (inputEditText.getText().toString().trim().equals("")) {
            inputEditText.setError("please enter text");
            return;
        } else {
            Intent intent = new Intent();
            // Taken from the preview and trimmed; through the watcher, it matches the input.
            intent.putExtra(AppConfig.EXTRA_TEXT, sampleText.getText().toString().trim());
            intent.putExtra(AppConfig.EXTRA_COLOR, sampleText.getCurrentTextColor());
            // An empty tag gives an empty EXTRA_FONT; otherwise the stored asset path is sent.
            if (sampleText.getTag().toString().equalsIgnoreCase("")) {
                intent.putExtra(AppConfig.EXTRA_FONT, "");
            } else {
                intent.putExtra(AppConfig.EXTRA_FONT, sampleText.getTag().toString());
            }
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_text_add);
        // Without drawing the system bar backgrounds, and with translucent status still set,
        // setStatusBarColor has no visible effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.topbarrrr));
        }
        textView = findViewById(R.id.textadd);
        initViews();
        loadFonts();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void onStop() {
        super.onStop();
    }
}
