package editor.lib.shared.core.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import editor.common.view.tools.DimensUtil;

/**
 * Grid of promoted apps: each cell shows the app's image, and a tap opens its url.
 */
public class AdGridAdapter extends RecyclerView.Adapter<AdGridAdapter.Holder> {
    public Context context;
    public ArrayList<AdItem> items;

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView image;

        public Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }

    public AdGridAdapter(Context context, ArrayList<AdItem> items) {
        this.context = context;
        this.items = items;
    }

    /** Tells the grid that count items were inserted from start on. */
    public void insertRange(int start, int count) {
        notifyItemRangeInserted(start, count);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensUtil.dpToPx(context, 96)));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AdItem item = items.get(position);
        Glide.with(context).load(item.getImage()).into(holder.image);
        holder.image.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
