/*
 * An editing screen that shows one image in a GPU-rendered view and lets the user either pick a
 * preset filter from a horizontal list or drag one of five sliders that apply brightness,
 * contrast, saturation, hue or Gaussian blur, then saves the result as a PNG. onCreate wires the
 * tab icons and views, loads the image named by the launching intent, and fills the filter list,
 * in that order. Tab clicks only switch which control panel is visible, while a filter click or a
 * slider move replaces the view's single current filter. The Next button renders the filtered
 * bitmap into the static sharedBitmap and AppConfig.sharedBitmap, and SaveImageTask writes
 * AppConfig.sharedBitmap on a background thread, registers the file with the media store, and
 * opens SaveActivity. pausedOrDestroyed follows the lifecycle so the interstitial ad is shown only
 * while this screen is in the foreground.
 */
package professional.man.photosuit.editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

import app.photo.editor.core.adapter.FilterAdapter;
import app.photo.editor.core.model.FilterItem;
import app.photo.editor.core.utils.FilterUtils;
import editor.lib.shared.core.network.ApiUrls;
import professional.man.photosuit.editor.config.AppConfig;

public class FIlterApplyActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, FilterAdapter.FilterClickListener, View.OnClickListener {
    /**
     * Holds the last bitmap captured by the Next button; the same reference is also put in
     * AppConfig.sharedBitmap, which is what SaveImageTask reads.
     */
    public static Bitmap sharedBitmap;
    public Activity activity = this;
    public ArrayList<FilterItem> arrFilter = new ArrayList<>();
    public FilterAdapter filterAdapter;
    public Context appContext;
    public Bitmap bitmap;
    public LinearLayout brightness_layout;
    public LinearLayout filter_layout;
    public GPUImageView gpuImageView;
    public LinearLayout saturation_layout;
    /**
     * Replaced wholesale by the intent's list in loadIntentData; only index 0 is ever decoded.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    public InterstitialAd interstitialAd;
    public ImageView iv_blur;
    public ImageView iv_brightness;
    public ImageView iv_contrast;
    public ImageView iv_filter;
    public ImageView iv_hue;
    public ImageView iv_saturation;
    public LinearLayout linearback;
    public LinearLayoutManager linearLayoutManager;
    /**
     * min_value, max_value and seekValue are scratch values that onProgressChanged overwrites on
     * every slider event; nothing else reads them.
     */
    public float max_value;
    public float min_value;
    public Button next_Button;
    /**
     * True after onPause, onStop or onDestroy and false after onResume, so it is false only while
     * the activity is in the foreground.
     */
    public boolean pausedOrDestroyed;
    /**
     * Created in SaveImageTask.onPreExecute and dismissed in onPostExecute, so it is null until
     * the first save starts.
     */
    public ProgressDialog progressDialog;
    public RecyclerView rvFilters;
    public SeekBar seekBar_brightness;
    public SeekBar seekBar_vignette;
    public SeekBar seekBar_saturation;
    public SeekBar seekBar_sharp;
    public SeekBar seekBar_contrast;
    public float seekValue;
    public LinearLayout sharp_layout;
    public LinearLayout vignette_layout;
    public TextView textBrightness;
    public TextView textVignette;
    public TextView textSaturation;
    public TextView textSharp;
    public TextView textContrast;
    public LinearLayout contrast_layout;

    /**
     * Decodes the whole file at full size as ARGB_8888 with no downsampling; returns null if the
     * file can't be opened (the exception is printed) or if BitmapFactory can't decode the data.
     * The stream is closed by try-with-resources on both paths.
     */
    public static Bitmap loadBitmap(String path) {
        Bitmap bitmap = null;
        try (FileInputStream in = new FileInputStream(new File(path))) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public final void initViews() {
        this.rvFilters = findViewById(R.id.recyclerViewFilter);
        // Horizontal and not reversed, so the preset filters scroll sideways in list order.
        this.linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.rvFilters.setLayoutManager(this.linearLayoutManager);
        // Must be found before loadIntentData and the slider callbacks run, since both call into
        // gpuImageView.
        this.gpuImageView = findViewById(R.id.imageView);
        this.filter_layout = findViewById(R.id.filterLayout);
        this.brightness_layout = findViewById(R.id.brightnessLayout);
        this.contrast_layout = findViewById(R.id.contrastLayout);
        this.vignette_layout = findViewById(R.id.vignetteLayout);
        this.saturation_layout = findViewById(R.id.saturationLayout);
        this.sharp_layout = findViewById(R.id.sharpLayout);
        this.textBrightness = findViewById(R.id.txtBrightness);
        this.textContrast = findViewById(R.id.txtContrast);
        this.textVignette = findViewById(R.id.txtVignette);
        this.textSaturation = findViewById(R.id.txtSaturation);
        this.textSharp = findViewById(R.id.txtSharp);
        this.seekBar_brightness = findViewById(R.id.brightnessSeekbar);
        this.seekBar_contrast = findViewById(R.id.contrastSeekbar);
        this.seekBar_vignette = findViewById(R.id.vignetteSeekbar);
        this.seekBar_saturation = findViewById(R.id.saturationSeekbar);
        this.seekBar_sharp = findViewById(R.id.sharpSeekbar);
        // All five sliders share this activity as their listener, so onProgressChanged tells them
        // apart by view id.
        this.seekBar_brightness.setOnSeekBarChangeListener(this);
        this.seekBar_contrast.setOnSeekBarChangeListener(this);
        this.seekBar_vignette.setOnSeekBarChangeListener(this);
        this.seekBar_saturation.setOnSeekBarChangeListener(this);
        this.seekBar_sharp.setOnSeekBarChangeListener(this);
    }

    /**
     * Each argument is a View visibility value (the callers pass ApiUrls.VISIBLE or ApiUrls.GONE)
     * and is applied to the panel in the same position, in this order: filter, brightness,
     * contrast, vignette, saturation, sharp.
     */
    public void setFilterLayoutVisibility(int filter, int brightness, int contrast, int vignette, int saturation, int sharp) {
        this.filter_layout.setVisibility(filter);
        this.brightness_layout.setVisibility(brightness);
        this.contrast_layout.setVisibility(contrast);
        this.vignette_layout.setVisibility(vignette);
        this.saturation_layout.setVisibility(saturation);
        this.sharp_layout.setVisibility(sharp);
    }

    public final void initTabs() {
        this.iv_filter = findViewById(R.id.filternew);
        this.iv_brightness = findViewById(R.id.brightnessnew);
        this.iv_contrast = findViewById(R.id.contastnew);
        this.iv_blur = findViewById(R.id.blurselect);
        this.iv_saturation = findViewById(R.id.saturationnew);
        this.iv_hue = findViewById(R.id.huenew);
        this.next_Button = findViewById(R.id.next);
        this.linearback = findViewById(R.id.imageViewBack);
        this.iv_filter.setOnClickListener(this);
        this.iv_brightness.setOnClickListener(this);
        this.iv_contrast.setOnClickListener(this);
        this.iv_blur.setOnClickListener(this);
        this.iv_saturation.setOnClickListener(this);
        this.iv_hue.setOnClickListener(this);
        this.next_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Capture the filtered image and save it in the background
                FIlterApplyActivity.this.bitmap = FIlterApplyActivity.this.gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                // getBitmapWithFilterApplied renders the current image through whatever single
                // filter is set at this moment, on the UI thread, before the task starts.
                FIlterApplyActivity.sharedBitmap = FIlterApplyActivity.this.bitmap;
                // Must be assigned before execute, because doInBackground reads
                // AppConfig.sharedBitmap and not the field on this activity.
                AppConfig.sharedBitmap = FIlterApplyActivity.sharedBitmap;
                new SaveImageTask().execute();
            }
        });
        this.linearback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the overridden onBackPressed, which just finishes this activity.
                FIlterApplyActivity.this.onBackPressed();
            }
        });
    }

    public final void initFilterList() {
        // Clears the old list object before the field is pointed at the new list from FilterUtils;
        // the adapter is then rebuilt around the new list.
        this.arrFilter.clear();
        this.arrFilter = FilterUtils.getFilterList();
        // The adapter gets this activity, which implements FilterAdapter.FilterClickListener, so a
        // tapped row ends up in onFilterClick with its position.
        this.filterAdapter = new FilterAdapter(this.activity, this.arrFilter);
        this.rvFilters.setAdapter(this.filterAdapter);
    }

    /**
     * With a "Suit" extra the image comes from AppConfig.resultBitmap and the path list is not
     * used for it; otherwise the first path is decoded.
     */
    public final void loadIntentData() {
        try {
            String intentString = getIntent().getStringExtra("Suit");
            // Read even when the "Suit" extra is present; if getExtras() is null or the list is
            // empty, the exception skips setImage and the visibility call, and the catch ignores
            // it.
            this.imagePaths = getIntent().getExtras().getStringArrayList(AppConfig.IMAGE_PATHS_KEY);
            Bitmap imgBitmap = intentString == null ? loadBitmap(this.imagePaths.get(0)) : AppConfig.resultBitmap;
            this.gpuImageView.setImage(imgBitmap);
            // On a successful load, only the preset filter panel is open at start, matching the
            // filter tab.
            setFilterLayoutVisibility(ApiUrls.VISIBLE, ApiUrls.GONE, ApiUrls.GONE, ApiUrls.GONE, ApiUrls.GONE, ApiUrls.GONE);
        } catch (Exception e) {
        }
    }

    @Override
    public void onFilterClick(int position) {
        // Builds the preset filter for that position through FilterUtils and installs it in place
        // of any slider adjustment, so presets and slider values don't combine.
        this.gpuImageView.setFilter(FilterUtils.getFilter(position, this.activity));
    }

    @Override
    public void onBackPressed() {
        // Ends the screen at once with finish() instead of the default back handling; no save
        // happens.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each tab shows exactly one of the adjustment layouts
        int filter_visible = ApiUrls.GONE;
        int brightness_visible = ApiUrls.GONE;
        int contrast_visible = ApiUrls.GONE;
        int vignette_visible = ApiUrls.GONE;
        int saturation_visible = ApiUrls.GONE;
        int sharp_visible = ApiUrls.GONE;
        // Each case sets the tapped tab's icon to its pressed drawable and every other tab to its
        // plain one. Some tabs open panels with other names: blurselect opens vignette_layout and
        // huenew opens sharp_layout.
        switch (v.getId()) {
            case R.id.blurselect:
                this.iv_filter.setImageResource(R.drawable.effect_unpresses);
                this.iv_brightness.setImageResource(R.drawable.brightness);
                this.iv_saturation.setImageResource(R.drawable.saturation);
                this.iv_contrast.setImageResource(R.drawable.contrast);
                this.iv_hue.setImageResource(R.drawable.hue);
                this.iv_blur.setImageResource(R.drawable.blur_presed);
                vignette_visible = ApiUrls.VISIBLE;
                break;
            case R.id.brightnessnew:
                this.iv_filter.setImageResource(R.drawable.effect_unpresses);
                this.iv_brightness.setImageResource(R.drawable.brightness_presed);
                this.iv_saturation.setImageResource(R.drawable.saturation);
                this.iv_contrast.setImageResource(R.drawable.contrast);
                this.iv_hue.setImageResource(R.drawable.hue);
                this.iv_blur.setImageResource(R.drawable.blur);
                brightness_visible = ApiUrls.VISIBLE;
                break;
            case R.id.contastnew:
                this.iv_filter.setImageResource(R.drawable.effect_unpresses);
                this.iv_brightness.setImageResource(R.drawable.brightness);
                this.iv_saturation.setImageResource(R.drawable.saturation);
                this.iv_contrast.setImageResource(R.drawable.contrast_presed);
                this.iv_hue.setImageResource(R.drawable.hue);
                this.iv_blur.setImageResource(R.drawable.blur);
                contrast_visible = ApiUrls.VISIBLE;
                break;
            case R.id.filternew:
                this.iv_filter.setImageResource(R.drawable.effect_presses);
                this.iv_brightness.setImageResource(R.drawable.brightness);
                this.iv_saturation.setImageResource(R.drawable.saturation);
                this.iv_contrast.setImageResource(R.drawable.contrast);
                this.iv_hue.setImageResource(R.drawable.hue);
                this.iv_blur.setImageResource(R.drawable.blur);
                filter_visible = ApiUrls.VISIBLE;
                break;
            case R.id.huenew:
                this.iv_filter.setImageResource(R.drawable.effect_unpresses);
                this.iv_brightness.setImageResource(R.drawable.brightness);
                this.iv_saturation.setImageResource(R.drawable.saturation);
                this.iv_contrast.setImageResource(R.drawable.contrast);
                this.iv_hue.setImageResource(R.drawable.hue_presed);
                this.iv_blur.setImageResource(R.drawable.blur);
                sharp_visible = ApiUrls.VISIBLE;
                break;
            case R.id.saturationnew:
                this.iv_filter.setImageResource(R.drawable.effect_unpresses);
                this.iv_brightness.setImageResource(R.drawable.brightness);
                this.iv_saturation.setImageResource(R.drawable.saturation_presed);
                this.iv_contrast.setImageResource(R.drawable.contrast);
                this.iv_hue.setImageResource(R.drawable.hue);
                this.iv_blur.setImageResource(R.drawable.blur);
                saturation_visible = ApiUrls.VISIBLE;
                break;
            default:
                // Clicks from any other view return before any visibility change, so the open
                // panel stays as it was.
                return;
        }
        setFilterLayoutVisibility(filter_visible, brightness_visible, contrast_visible, vignette_visible, saturation_visible, sharp_visible);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_apply);
        // Setting the status bar colour needs API 21 or higher; the system-bar-background flag is
        // added and translucent status cleared so that the colour actually shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.topbarrrr));
        }
        this.appContext = this;
        this.pausedOrDestroyed = false;
        // initViews must come before loadIntentData and initFilterList, which use gpuImageView,
        // the panels and rvFilters; setContentView must run before all of them.
        initTabs();
        initViews();
        initInterstitialAd();
        loadIntentData();
        initFilterList();
    }

    /**
     * Requests the ad at once so it may be loaded by the time a save finishes. Every listener
     * callback is empty, so nothing reloads the ad after it is closed or fails.
     */
    public void initInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.interestial_add));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }
        });
    }

    @Override
    public void onDestroy() {
        this.pausedOrDestroyed = true;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.pausedOrDestroyed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.pausedOrDestroyed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.pausedOrDestroyed = false;
    }

    /**
     * The fromUser flag is ignored, so a progress change made in code applies a filter as well.
     * The label shows the raw progress i, not the mapped value.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Map the 0..100 progress linearly onto each filter's value range
        switch (seekBar.getId()) {
            case R.id.brightnessSeekbar:
                this.min_value = -0.5f;
                this.max_value = 0.5f;
                // Brightness maps 0 to -0.5 and 100 to 0.5; for example i = 50 gives (1.0 * 50) /
                // 100 - 0.5 = 0.0.
                this.seekValue = (((this.max_value - this.min_value) * i) / 100.0f) + this.min_value;
                // A new filter object replaces the view's current one, so moving this slider
                // discards a preset or any other slider's effect.
                this.gpuImageView.setFilter(new GPUImageBrightnessFilter(this.seekValue));
                this.textBrightness.setText(String.valueOf(i));
                return;
            case R.id.contrastSeekbar:
                this.min_value = 0.4f;
                this.max_value = 2.0f;
                // Contrast spans 0.4 to 2.0; i = 50 gives (1.6 * 50) / 100 + 0.4 = 1.2.
                this.seekValue = (((this.max_value - this.min_value) * i) / 100.0f) + this.min_value;
                this.gpuImageView.setFilter(new GPUImageContrastFilter(this.seekValue));
                this.textContrast.setText(String.valueOf(i));
                return;
            case R.id.saturationSeekbar:
                this.min_value = 0.0f;
                this.max_value = 2.0f;
                // Saturation spans 0.0 to 2.0; i = 50 gives 1.0, and i = 0 gives 0.0.
                this.seekValue = (((this.max_value - this.min_value) * i) / 100.0f) + this.min_value;
                this.gpuImageView.setFilter(new GPUImageSaturationFilter(this.seekValue));
                this.textSaturation.setText(String.valueOf(i));
                return;
            case R.id.sharpSeekbar:
                this.min_value = 0.0f;
                this.max_value = 360.0f;
                // Although the slider is named sharp, it drives a hue filter of 0 to 360; i = 25
                // gives 360 * 25 / 100 = 90.0.
                this.seekValue = (((this.max_value - this.min_value) * i) / 100.0f) + this.min_value;
                this.gpuImageView.setFilter(new GPUImageHueFilter(this.seekValue));
                this.textSharp.setText(String.valueOf(i));
                return;
            case R.id.vignetteSeekbar:
                this.min_value = 0.0f;
                this.max_value = 1.0f;
                // Although the slider is named vignette, it drives a Gaussian blur with a blur
                // size from 0 to 1; i = 30 gives 0.3.
                this.seekValue = (((this.max_value - this.min_value) * i) / 100.0f) + this.min_value;
                this.gpuImageView.setFilter(new GPUImageGaussianBlurFilter(this.seekValue));
                this.textVignette.setText(String.valueOf(i));
                return;
            default:
                return;
        }
    }

    /**
     * Required by SeekBar.OnSeekBarChangeListener; all work is done in onProgressChanged, so both
     * touch callbacks are empty.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Adds a row for the file, with its absolute path in the "_data" column and a PNG mime type,
     * to the external images table. Any exception is swallowed, so the save still counts as a
     * success if this insert fails.
     */
    public final void insertImageIntoMediaStore(File imageFile) {
        try {
            ContentValues values = new ContentValues();
            values.put("_data", imageFile.getAbsolutePath());
            values.put("mime_type", "image/png");
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
        }
    }

    // Writes the shared bitmap as a PNG to external storage, then opens the save screen
    public class SaveImageTask extends AsyncTask<Void, Void, String> {
        @Override
        public String doInBackground(Void... voids) {
            // The folder is the external storage root plus the name in R.string.save_name; mkdirs
            // returning false (for example because the folder exists) is not checked.
            String root = Environment.getExternalStorageDirectory().toString();
            File saveDir = new File(root + "/" + FIlterApplyActivity.this.getResources().getString(R.string.save_name));
            saveDir.mkdirs();
            // Names start from a random number in 0..9999 and count up past the names already
            // taken, so no earlier save is replaced.
            int number = new Random().nextInt(10000);
            // For example, if the random draw is 42 and Image-42.png and Image-43.png already
            // exist, the loop stops at Image-44.png.
            File imageFile = new File(saveDir, "Image-" + number + ".png");
            while (imageFile.exists()) {
                imageFile = new File(saveDir, "Image-" + (++number) + ".png");
            }
            // Stays null unless the PNG is fully written and its stream closed; it then becomes
            // the return value that onPostExecute tests.
            String savedPath = null;
            try {
                try (FileOutputStream out = new FileOutputStream(imageFile)) {
                    // PNG ignores the quality argument; 100 is passed as-is. A failed write
                    // returns false rather than throwing.
                    if (!AppConfig.sharedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        throw new IOException("PNG not written");
                    }
                    out.flush();
                }
                savedPath = imageFile.getAbsolutePath();
                // Registration and the scan broadcast run only after a successful write, and a
                // failure in either leaves savedPath set.
                FIlterApplyActivity.this.insertImageIntoMediaStore(imageFile);
                try {
                    Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    scanIntent.setData(Uri.fromFile(imageFile));
                    FIlterApplyActivity.this.sendBroadcast(scanIntent);
                } catch (Exception e) {
                }
            } catch (Exception e) {
                // A failed write leaves no partial file, and savedPath stays null so onPostExecute
                // reports the failure.
                e.printStackTrace();
                imageFile.delete();
            }
            try {
                // Sent whether or not the write succeeded, and any exception is ignored, so the
                // result does not depend on this broadcast.
                FIlterApplyActivity.this.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED",
                        Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/"
                                + FIlterApplyActivity.this.getResources().getString(R.string.save_name))));
            } catch (Exception e) {
            }
            return savedPath;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Relies on onPreExecute having created the dialog for this same task.
            FIlterApplyActivity.this.progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(FIlterApplyActivity.this.getApplicationContext(), "Save failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(FIlterApplyActivity.this.getApplicationContext(), "Save Successfully", Toast.LENGTH_SHORT).show();
            // SaveActivity is started without extras, and this activity stays on the back stack.
            Intent intent = new Intent(FIlterApplyActivity.this, SaveActivity.class);
            FIlterApplyActivity.this.startActivity(intent);
            try {
                // Show the interstitial only if it is loaded and the activity is in the foreground
                if (FIlterApplyActivity.this.interstitialAd != null && FIlterApplyActivity.this.interstitialAd.isLoaded()
                        && !FIlterApplyActivity.this.pausedOrDestroyed) {
                    // Shown after SaveActivity is started, so the ad opens over the new screen.
                    FIlterApplyActivity.this.interstitialAd.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FIlterApplyActivity.this.progressDialog = new ProgressDialog(FIlterApplyActivity.this);
            FIlterApplyActivity.this.progressDialog.setMessage("Saving...");
            FIlterApplyActivity.this.progressDialog.setCancelable(false);
            FIlterApplyActivity.this.progressDialog.show();
        }
    }
}
