/*
 * Builds 80dp-tall image cells whose bitmaps come from SuitEditorActivity.loadAssetBitmap, with a
 * path made of the folder, a slash and the name.
 */
package professional.man.photosuit.editor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

import editor.common.view.tools.DimensUtil;
import professional.man.photosuit.editor.SuitEditorActivity;

/** Grid cells showing the images of an assets folder, sticker/ unless another is named. */
public class StickerAdapter extends BaseAdapter {
    public Context context;
    public String folder;
    public ArrayList<String> names;

    public StickerAdapter(Context context, ArrayList<String> names) {
        this(context, "sticker", names);
    }

    public StickerAdapter(Context context, String folder, ArrayList<String> names) {
        this.context = context;
        this.folder = folder;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids change when names are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells come from this adapter, so they are ImageViews; the bitmap is loaded
        // again on every bind.
        ImageView image = convertView == null ? new ImageView(context) : (ImageView) convertView;
        image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensUtil.dpToPx(context, 80)));
        // The slash is added here, so the folder must not end in one: "sticker" and "a.png" give
        // "sticker/a.png".
        image.setImageBitmap(SuitEditorActivity.loadAssetBitmap(context, folder + "/" + names.get(position)));
        return image;
    }
}
