/*
 * Gives the filter list and the GPUImage filter for a list index, and both are keyed by the same
 * position. getFilterList builds its items in NAMES order, so index i of that list selects case i
 * of getFilter, and each getFilter call makes a new filter object.
 */
package app.photo.editor.core.utils;

import android.app.Activity;

import java.util.ArrayList;

import app.photo.editor.core.model.FilterItem;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/**
 * The ready-made filters, built from the renderer's filters: names for the list and the filter
 * at each position.
 */
public class FilterUtils {
    /**
     * Order matters: index 0 is the passthrough and 1 to 7 match the switch cases, so a name and
     * its case must move together.
     */
    public static final String[] NAMES = {"Normal", "Bright", "Dark", "Contrast", "Blur", "Hue", "Gray", "Vivid"};

    /** A new list each call. */
    public static ArrayList<FilterItem> getFilterList() {
        ArrayList<FilterItem> items = new ArrayList<>();
        for (String name : NAMES) {
            items.add(new FilterItem(name));
        }
        return items;
    }

    public static GPUImageFilter getFilter(int position, Activity activity) {
        switch (position) {
            case 1:
                return new GPUImageBrightnessFilter(0.25f);
            case 2:
                return new GPUImageBrightnessFilter(-0.25f);
            case 3:
                return new GPUImageContrastFilter(1.6f);
            case 4:
                return new GPUImageGaussianBlurFilter(0.5f);
            case 5:
                return new GPUImageHueFilter(180f);
            case 6:
                return new GPUImageSaturationFilter(0f);
            case 7:
                return new GPUImageSaturationFilter(1.8f);
            // Index 0 and any value outside 1 to 7, negatives included, get the plain
            // GPUImageFilter, which leaves the image unchanged.
            default:
                return new GPUImageFilter();
        }
    }
}
