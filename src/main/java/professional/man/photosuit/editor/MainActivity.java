/*
 * Starts the photo chooser for PICK_PHOTO. When a photo comes back, it decodes it into
 * AppConfig.galleryBitmap with edit mode 0 before opening SuitEditorActivity. The other buttons
 * open the frames and creations screens. The four house ads are read from AppConfig fields, and a
 * full-screen ad opens only if AdHelper's feed has already arrived. Back opens Ad_Activity and
 * closes this screen.
 */
package professional.man.photosuit.editor;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.InputStream;

import editor.lib.shared.core.ads.AdHelper;
import professional.man.photosuit.editor.Advertize.Ad_Activity;
import professional.man.photosuit.editor.Advertize.FullScreenIntertialAd;
import professional.man.photosuit.editor.config.AppConfig;

/**
 * Home: pick a photo to dress, open the frames or the saved creations, and the house-ad icons
 * that the splash loaded.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult matches to tell the photo pick from other results.
     */
    public static final int PICK_PHOTO = 100;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        findViewById(R.id.pickPhoto).setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select a photo"), PICK_PHOTO);
        });
        findViewById(R.id.frames).setOnClickListener(view -> startActivity(new Intent(this, NewActivity.class)));
        findViewById(R.id.creations).setOnClickListener(view -> startActivity(new Intent(this, CreationActivity.class)));
        showHouseAd(R.id.adsOne, AppConfig.adsOneIcon, AppConfig.adsOneUrl);
        showHouseAd(R.id.adsTwo, AppConfig.adsTwoIcon, AppConfig.adsTwoUrl);
        showHouseAd(R.id.adsThree, AppConfig.adsThreeIcon, AppConfig.adsThreeUrl);
        showHouseAd(R.id.adsFour, AppConfig.adsFourIcon, AppConfig.adsFourUrl);
        // The feed text stays null until its request succeeds, so an early start skips the
        // full-screen ad.
        if (AdHelper.getResponseJson() != null) {
            startActivity(new Intent(this, FullScreenIntertialAd.class));
        }
    }

    /** An icon the splash feed did not give stays empty and does nothing. */
    public void showHouseAd(int viewId, String icon, String url) {
        ImageView view = findViewById(viewId);
        if (icon == null || url == null) {
            return;
        }
        Glide.with(this).load(icon).into(view);
        // The url is captured here, so each icon opens its own address.
        view.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && intent != null && intent.getData() != null) {
            // try-with-resources closes the stream. decodeStream gives null for data that is not
            // an image, and any thrown exception is turned into the same null.
            try (InputStream stream = getContentResolver().openInputStream(intent.getData())) {
                AppConfig.galleryBitmap = BitmapFactory.decodeStream(stream);
            } catch (Exception e) {
                AppConfig.galleryBitmap = null;
            }
            // Both failures land here, so the editor never opens without a bitmap.
            if (AppConfig.galleryBitmap == null) {
                Toast.makeText(this, "This photo cannot be opened", Toast.LENGTH_SHORT).show();
                return;
            }
            // Mode 0 marks a picked photo; FrameAdapter sets 3 for a frame.
            AppConfig.editMode = 0;
            startActivity(new Intent(this, SuitEditorActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Ad_Activity.class));
        finish();
    }
}
