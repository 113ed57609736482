/*
 * A ContentProvider that keeps inserted rows in one static list. insert appends the values and
 * returns the uri with the new row count appended. delete removes rows only for the selection
 * "_data=?" and returns how many went. query and getType return null, and update changes nothing
 * and returns 0.
 */
package professional.man.photosuit.editor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The device's media store for the tests: a list of rows, deleted by "_data=?". */
public class MediaRows extends ContentProvider {
    /**
     * Static, so every provider instance and every test shares it. onCreate clears it when a
     * provider is created.
     */
    public static final List<ContentValues> ROWS = new ArrayList<>();

    @Override
    public boolean onCreate() {
        ROWS.clear();
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ROWS.add(values);
        // The returned id is the list size after the add. For example, a third insert gets "/3".
        // After a delete, ids can repeat.
        return Uri.withAppendedPath(uri, String.valueOf(ROWS.size()));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int before = ROWS.size();
        // Any other selection removes nothing. && means args[0] is read only when the selection
        // matches, and with that selection a null args throws NullPointerException.
        ROWS.removeIf(row -> "_data=?".equals(selection) && args[0].equals(row.getAsString("_data")));
        // The number of rows removed; 0 when nothing matched.
        return before - ROWS.size();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
