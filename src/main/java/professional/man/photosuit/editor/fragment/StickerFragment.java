/*
 * Shows the image files found under assets background/ in a grid. A tap loads the chosen file into
 * the shared StickerUtils.backgroundBitmap and then calls applyBackground on the hosting activity.
 * Closing goes only through the optional OnCloseListener, so the host decides how the panel goes
 * away.
 */
package professional.man.photosuit.editor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import professional.man.photosuit.editor.R;
import professional.man.photosuit.editor.SuitEditorActivity;
import professional.man.photosuit.editor.adapter.StickerAdapter;

/**
 * Panel with a grid of the background images in assets background/. A tap makes that image the
 * background and hands it to the activity's ImageCallback.
 */
public class StickerFragment extends Fragment {
    public static final String FOLDER = "background";

    public interface OnCloseListener {
        void onStickerFragmentClosed();
    }

    public OnCloseListener onCloseListener;
    /**
     * Starts empty so that when listing the assets fails, the grid is built from an empty list
     * instead of a null array.
     */
    public String[] names = new String[0];

    public void setOnCloseListener(OnCloseListener listener) {
        this.onCloseListener = listener;
    }

    /**
     * Does nothing when no listener has been set.
     */
    public void close() {
        if (onCloseListener != null) {
            onCloseListener.onStickerFragmentClosed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticker_fragment, container, false);
        try {
            names = requireContext().getAssets().list(FOLDER);
        } catch (IOException e) {
            e.printStackTrace();
        }
        GridView grid = view.findViewById(R.id.backgroundGrid);
        // The adapter gets its own list in the same order as names, so a grid position also
        // indexes names in the click handler below.
        grid.setAdapter(new StickerAdapter(requireContext(), FOLDER, new ArrayList<>(Arrays.asList(names))));
        grid.setOnItemClickListener((parent, cell, position, id) -> {
            // The shared bitmap is set before the callback runs, so it is already current inside
            // applyBackground; the cast throws ClassCastException if the host activity does not
            // implement ImageCallback.
            StickerUtils.backgroundBitmap = SuitEditorActivity.loadAssetBitmap(requireContext(), FOLDER + "/" + names[position]);
            ((ImageCallback) requireActivity()).applyBackground();
        });
        view.findViewById(R.id.closeBackgrounds).setOnClickListener(v -> close());
        return view;
    }
}
