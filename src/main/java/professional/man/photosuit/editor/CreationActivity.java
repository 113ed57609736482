/*
 * Shows the saved PNGs as center-cropped thumbnails in a grid. onCreate wires the taps, storing
 * the index in AppConfig.selectedPosition before starting SinglePhotoAlbulmActivity. onResume
 * reloads the static creationFiles array and installs a new adapter over it, so the grid reads the
 * same files that array holds.
 */
package professional.man.photosuit.editor;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import editor.common.view.tools.DimensUtil;
import photo.suit.app.common.gallery.PhotoLoader;
import professional.man.photosuit.editor.config.AppConfig;

/**
 * Grid of the saved creations. A tap opens the pager at that creation.
 */
public class CreationActivity extends AppCompatActivity {
    /** The saved PNGs, in the order PhotoLoader counts them. */
    public static File[] creationFiles = new File[0];
    public GridView creationGrid;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_creation);
        creationGrid = findViewById(R.id.creationGrid);
        creationGrid.setOnItemClickListener((parent, view, position, id) -> {
            // The index counts into creationFiles, so it stays valid only while that array is
            // unchanged.
            AppConfig.selectedPosition = position;
            startActivity(new Intent(CreationActivity.this, SinglePhotoAlbulmActivity.class));
        });
    }

    /** Lists the folder again each time, so a deleted or new creation shows at once. */
    @Override
    public void onResume() {
        super.onResume();
        creationFiles = new PhotoLoader(this).getFiles();
        // A new adapter replaces the old one rather than notifying it, since the array itself was
        // replaced.
        creationGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return creationFiles.length;
            }

            @Override
            public Object getItem(int position) {
                return creationFiles[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells come from this adapter, so the cast to ImageView holds.
                ImageView image = convertView == null ? new ImageView(CreationActivity.this) : (ImageView) convertView;
                image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensUtil.dpToPx(CreationActivity.this, 120)));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 keeps a quarter of each side, which is a sixteenth of the
                // pixels: 1080 by 1920 becomes 270 by 480.
                options.inSampleSize = 4;
                // decodeFile returns null for an unreadable file, which leaves the cell blank.
                image.setImageBitmap(BitmapFactory.decodeFile(creationFiles[position].getPath(), options));
                return image;
            }
        });
    }
}
