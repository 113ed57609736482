/*
 * Inflates or reuses the given layout for each row and sets its txtdemo view's typeface from the
 * asset folder plus the row's name.
 */
package editor.lib.shared.core.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import professional.man.photosuit.editor.R;

/**
 * Font cells: each cell's txtdemo shows a sample in its font and holds the font's asset path as
 * its tag.
 */
public class FontListAdapter extends ArrayAdapter<String> {
    public int layout;
    public String folder;

    public FontListAdapter(Context context, int layout, String[] names, String folder) {
        super(context, layout, names);
        this.layout = layout;
        this.folder = folder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView == null ? LayoutInflater.from(getContext()).inflate(layout, parent, false) : convertView;
        TextView sample = view.findViewById(R.id.txtdemo);
        // The folder is joined with no separator, so it must end in a slash: "fonts/" and "a.ttf"
        // give "fonts/a.ttf".
        String path = folder + getItem(position);
        // The typeface is read from assets on every bind, recycled rows included.
        sample.setTypeface(Typeface.createFromAsset(getContext().getAssets(), path));
        sample.setTag(path);
        return view;
    }
}
