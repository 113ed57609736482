/*
 * Binds FrameItem thumbnails into 160dp cells with Glide; a tap starts a second Glide load of the
 * full image as a Bitmap. The shared AppConfig fields are set and the editor started only when
 * that bitmap is ready, so a failed load leaves the screen as it is.
 */
package photo.suit.app.common.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

import photo.suit.app.common.model.FrameItem;
import professional.man.photosuit.editor.NewActivity;
import professional.man.photosuit.editor.SuitEditorActivity;
import professional.man.photosuit.editor.config.AppConfig;

/**
 * Grid of frame thumbnails. A tap loads that frame's image as the photo to edit and opens the
 * editor in edit mode 3, closing the frames screen.
 */
public class FrameAdapter extends RecyclerView.Adapter<ImageHolder> {
    public NewActivity activity;
    public ArrayList<FrameItem> items;

    public FrameAdapter(NewActivity activity, ArrayList<FrameItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(parent.getContext(), 160, ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        FrameItem item = items.get(position);
        Glide.with(activity).load(item.getThumbnail()).into(holder.image);
        holder.image.setOnClickListener(view -> Glide.with(activity).asBitmap().load(item.getImageUrl()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // The bitmap and mode go into AppConfig before the start call, so they are in
                // place when SuitEditorActivity opens; MainActivity uses mode 0 for a picked
                // photo.
                AppConfig.galleryBitmap = bitmap;
                AppConfig.editMode = 3;
                activity.startActivity(new Intent(activity, SuitEditorActivity.class));
                // The frames screen is closed through its static instance, and this step is
                // skipped if none is set.
                if (NewActivity.instance != null) {
                    NewActivity.instance.finish();
                }
            }

            // Nothing to clear: the bitmap is handed to AppConfig, not shown by this target.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        }));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
