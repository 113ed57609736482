package professional.man.photosuit.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import editor.common.view.tools.DimensUtil;
import professional.man.photosuit.editor.config.AppConfig;

/**
 * Eraser for the photo being edited: LogicView does the editing inside a container that two
 * fingers pan and zoom, and ShaderView shows the magnifier. Done returns the edited photo in
 * AppConfig.galleryBitmap; Back leaves with no result.
 */
public class EraserActivity extends AppCompatActivity {
    /** Backdrop of the magnifier, a square of the magnifier's size. */
    public static Bitmap thumbnailBitmap;
    /** The restore brush: the photo as it came in. */
    public static BitmapShader patternShader;

    public LogicView logicView;
    public View lassoLayout;
    public Button undoButton;
    public Button redoButton;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_eraser);
        Bitmap photo = AppConfig.galleryBitmap;
        int zoomSize = DimensUtil.dpToPx(this, 150);
        thumbnailBitmap = Bitmap.createBitmap(zoomSize, zoomSize, Bitmap.Config.ARGB_8888);
        thumbnailBitmap.eraseColor(Color.LTGRAY);
        patternShader = new BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        logicView = findViewById(R.id.logicView);
        // View coordinates are bitmap coordinates: the view has the photo's size and only its
        // container is scaled.
        logicView.setLayoutParams(new FrameLayout.LayoutParams(photo.getWidth(), photo.getHeight(), Gravity.CENTER));
        logicView.setImageBitmap(photo);
        logicView.setShaderView(findViewById(R.id.shaderView));

        lassoLayout = findViewById(R.id.lassoLayout);
        undoButton = findViewById(R.id.undo);
        redoButton = findViewById(R.id.redo);
        // A fill reports from its background thread, so the buttons change on the UI thread.
        logicView.setUndoRedoListener(new LogicView.UndoRedoListener() {
            @Override
            public void onUndoStateChanged(boolean available, int position) {
                runOnUiThread(() -> undoButton.setEnabled(available));
            }

            @Override
            public void onRedoStateChanged(boolean available, int position) {
                runOnUiThread(() -> redoButton.setEnabled(available));
            }
        });
        logicView.setActionListener(new LogicView.ActionListener() {
            @Override
            public void onTouchAction(int actionId) {
            }

            /** Mode 5 means a lasso was closed: offer to cut or keep its inside. */
            @Override
            public void onModeChanged(int newMode) {
                if (newMode == 5) {
                    runOnUiThread(() -> lassoLayout.setVisibility(View.VISIBLE));
                }
            }
        });

        setMode(R.id.eraseMode, logicView.eraseMode);
        setMode(R.id.autoMode, logicView.fillMode);
        setMode(R.id.lassoMode, logicView.lassoMode);
        setMode(R.id.restoreMode, logicView.patternMode);
        findViewById(R.id.cutInside).setOnClickListener(view -> logicView.finishLasso(true));
        findViewById(R.id.keepInside).setOnClickListener(view -> logicView.finishLasso(false));
        undoButton.setOnClickListener(view -> logicView.undo());
        redoButton.setOnClickListener(view -> logicView.redo());
        ((CheckBox) findViewById(R.id.squareBrush)).setOnCheckedChangeListener((view, checked) -> logicView.setSquare(checked));
        onProgress(R.id.sizeBar, progress -> logicView.setRadius(progress));
        onProgress(R.id.offsetBar, progress -> logicView.setOffset(progress));
        onProgress(R.id.thresholdBar, progress -> {
            logicView.setThreshold(progress);
            logicView.startFill();
        });
        ((SeekBar) findViewById(R.id.offsetBar)).setProgress(logicView.getOffset());
        findViewById(R.id.done).setOnClickListener(view -> {
            AppConfig.galleryBitmap = logicView.getFinalBitmap();
            setResult(RESULT_OK);
            finish();
        });
    }

    public void setMode(int buttonId, int mode) {
        findViewById(buttonId).setOnClickListener(view -> {
            lassoLayout.setVisibility(View.GONE);
            logicView.setMODE(mode);
        });
    }

    public interface ProgressAction {
        void apply(int progress);
    }

    public void onProgress(int seekBarId, ProgressAction action) {
        ((SeekBar) findViewById(seekBarId)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                action.apply(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
