/*
 * Shows each FilterItem's name in a fixed-width text cell and turns a tap into a call on the
 * hosting activity with the tapped index. The adapter reads the list it was given by reference, so
 * an index reported through FilterClickListener points into that same list.
 */
package app.photo.editor.core.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.photo.editor.core.model.FilterItem;
import editor.common.view.tools.DimensUtil;

/**
 * Horizontal list of filter names; a tap tells the activity, which must be a FilterClickListener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {
    public interface FilterClickListener {
        void onFilterClick(int position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView name;

        public Holder(TextView name) {
            super(name);
            this.name = name;
        }
    }

    public Activity activity;
    public ArrayList<FilterItem> items;

    public FilterAdapter(Activity activity, ArrayList<FilterItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView name = new TextView(activity);
        // Cells are 80dp wide and as tall as the list; at a density of 2.0 that is 160 pixels
        // wide.
        name.setLayoutParams(new RecyclerView.LayoutParams(DimensUtil.dpToPx(activity, 80), ViewGroup.LayoutParams.MATCH_PARENT));
        name.setGravity(Gravity.CENTER);
        name.setTextColor(Color.WHITE);
        name.setBackgroundColor(Color.DKGRAY);
        return new Holder(name);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(items.get(position).getName());
        // The position is read when the tap happens, not at bind time, so it follows later moves.
        // The cast throws ClassCastException if the activity does not implement the listener.
        holder.name.setOnClickListener(view -> ((FilterClickListener) activity).onFilterClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
