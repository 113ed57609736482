/*
 * Binds AdItem entries into 96dp center-cropped image cells loaded with Glide, and sends a tap to
 * the system as a view intent for the item's url. The list is held by reference; insertRange only
 * announces rows that a caller has already put into it.
 */
package editor.lib.shared.core.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photo.suit.app.common.adapter.ImageHolder;

/**
 * Grid of promoted apps: each cell shows the app's image, and a tap opens its url.
 */
public class AdGridAdapter extends RecyclerView.Adapter<ImageHolder> {
    public Context context;
    public ArrayList<AdItem> items;

    public AdGridAdapter(Context context, ArrayList<AdItem> items) {
        this.context = context;
        this.items = items;
    }

    /** Tells the grid that count items were inserted from start on. */
    public void insertRange(int start, int count) {
        // Call this after adding the items, or the grid's count and the list's size disagree.
        notifyItemRangeInserted(start, count);
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(parent.getContext(), 96, ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        AdItem item = items.get(position);
        Glide.with(context).load(item.getImage()).into(holder.image);
        holder.image.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
            // The context may not be an Activity, and starting an activity from a plain context
            // needs the new-task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
