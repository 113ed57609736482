/*
 * A full-screen pager over the saved creations, with back, share and delete buttons. onCreate
 * builds one ImageView per photo counted by PhotoLoader, decoding each path from
 * CreationActivity.creationFiles. It hands the views to ImagePagerAdapter and opens on
 * AppConfig.selectedPosition. Every scroll callback rebinds the share and delete listeners with
 * the position the pager reported, so they act on that page. Deleting removes the file and its
 * MediaStore row, then closes the screen.
 */
package professional.man.photosuit.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.suit.app.common.adapter.ImagePagerAdapter;
import photo.suit.app.common.gallery.PhotoLoader;
import professional.man.photosuit.editor.config.AppConfig;

public class SinglePhotoAlbulmActivity extends AppCompatActivity {

    public ViewPager viewPager;

    public List<ImageView> imageViews;

    /**
     * Holds only the last ImageView built in the loop; each page keeps its own view in imageViews.
     */
    public ImageView imageView;

    /**
     * File for the position last reported by onPageScrolled; the delete listener reads it.
     */
    public File selectedFile;

    public LinearLayout backLayout;

    public LinearLayout shareLayout;

    public LinearLayout deleteLayout;

    public Context context;

    public static GridView albumGrid;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_single_photo_albulm);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.topbarrrr));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                StrictMode.class.getMethod("disableDeathOnFileUriExposure", new Class[0]).invoke(null, new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.deleteLayout = findViewById(R.id.DeleteIn);
        this.shareLayout = findViewById(R.id.ShareIn);
        this.backLayout = findViewById(R.id.BackIn);
        this.viewPager = findViewById(R.id.viewpager);
        this.context = this;
        PhotoLoader photoLoader = new PhotoLoader(this.context);
        this.imageViews = new ArrayList();
        // Assumes creationFiles holds at least getCount() entries. Each bitmap is decoded at full
        // size with default options.
        for (int i = 0; i < photoLoader.getCount(); i++) {
            this.imageView = new ImageView(this);
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.imageViews.add(this.imageView);
            this.imageView.setImageBitmap(BitmapFactory.decodeFile(CreationActivity.creationFiles[i].toString(), new BitmapFactory.Options()));
            getResources().getString(R.string.app_name);
            // Set inside the loop, so the same listener is reassigned once per photo, and with
            // zero photos the back button gets no listener.
            this.backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(AnimationUtils.loadAnimation(SinglePhotoAlbulmActivity.this.context, R.anim.anim_click));
                    SinglePhotoAlbulmActivity.this.onBackPressed();
                }
            });
        }
        this.viewPager.setAdapter(new ImagePagerAdapter(this.imageViews));
        // The starting page is read from the shared AppConfig.selectedPosition.
        this.viewPager.setCurrentItem(AppConfig.selectedPosition);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
                SinglePhotoAlbulmActivity.this.selectedFile = new File(CreationActivity.creationFiles[position].toString());
                SinglePhotoAlbulmActivity.this.deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.startAnimation(AnimationUtils.loadAnimation(SinglePhotoAlbulmActivity.this.context, R.anim.anim_click));
                        // If the file is already gone, only a toast is shown. Otherwise the file
                        // is deleted, the MediaStore row whose _data matches its path is removed,
                        // and the activity closes.
                        if (SinglePhotoAlbulmActivity.this.selectedFile.exists()) {
                            SinglePhotoAlbulmActivity.this.selectedFile.delete();
                            SinglePhotoAlbulmActivity.this.context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{SinglePhotoAlbulmActivity.this.selectedFile.getPath()});
                            SinglePhotoAlbulmActivity.this.finish();
                        } else {
                            Toast.makeText(SinglePhotoAlbulmActivity.this.getApplicationContext(), "file not Deleted ", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                SinglePhotoAlbulmActivity.this.shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.startAnimation(AnimationUtils.loadAnimation(SinglePhotoAlbulmActivity.this.context, R.anim.anim_click));
                        String appName = SinglePhotoAlbulmActivity.this.getResources().getString(R.string.app_name);
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.putExtra("android.intent.extra.SUBJECT", appName);
                        // Built from the captured position rather than selectedFile, so it points
                        // at the page this listener was bound for.
                        Uri fromFile = Uri.fromFile(new File(CreationActivity.creationFiles[position].toString()));
                        intent.setType("image/jpg");
                        intent.putExtra("android.intent.extra.STREAM", fromFile);
                        SinglePhotoAlbulmActivity.this.startActivity(Intent.createChooser(intent, "Share Image"));
                    }
                });
            }

            @Override
            public void onPageSelected(int state) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
