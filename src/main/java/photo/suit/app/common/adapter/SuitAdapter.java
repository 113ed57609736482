/*
 * Loads each SuitItem's title into a 180dp cell, fit-centered so the whole suit stays in view. The
 * URL is captured per bind, so the click sends the same string that was displayed.
 */
package photo.suit.app.common.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import professional.man.photosuit.editor.config.AppConfig;

/**
 * Grid of suit images. A tap hands the suit's URL to the editor through AppConfig.suitImage and
 * closes the picker with RESULT_OK.
 */
public class SuitAdapter extends RecyclerView.Adapter<ImageHolder> {
    public Activity activity;
    public ArrayList<SuitItem> items;

    public SuitAdapter(Activity activity, ArrayList<SuitItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(parent.getContext(), 180, ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // SuitItem keeps the URL in its title, set by either of its setters.
        String url = items.get(position).getTitle();
        Glide.with(activity).load(url).into(holder.image);
        holder.image.setOnClickListener(view -> {
            AppConfig.suitImage = url;
            // The result intent carries no extras; the caller gets the choice only from
            // AppConfig.suitImage, which is set just before.
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
