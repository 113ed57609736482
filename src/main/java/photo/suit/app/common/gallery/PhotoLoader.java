/*
 * Lists the .png files of a folder named by a string resource under external storage, once, at
 * construction.
 */
package photo.suit.app.common.gallery;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;

import professional.man.photosuit.editor.R;

/**
 * The PNGs that the filter screen saved, sorted by name.
 */
public class PhotoLoader {
    public File[] files;

    public PhotoLoader(Context context) {
        File folder = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.save_name));
        File[] found = folder.listFiles((dir, name) -> name.endsWith(".png"));
        // listFiles gives null when the folder is missing or unreadable, so that becomes an empty
        // array and getCount returns 0.
        files = found == null ? new File[0] : found;
        Arrays.sort(files);
    }

    public File[] getFiles() {
        return files;
    }

    public int getCount() {
        return files.length;
    }
}
