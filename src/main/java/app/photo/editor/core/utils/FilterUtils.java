package app.photo.editor.core.utils;

import android.app.Activity;

import java.util.ArrayList;

import app.photo.editor.core.model.FilterItem;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import k.a.a.a.a.b_2;
import k.a.a.a.a.c_2;
import k.a.a.a.a.f_2;
import k.a.a.a.a.g_2;
import k.a.a.a.a.j_2;

/**
 * The ready-made filters, built from the renderer's filters: names for the list and the filter
 * at each position.
 */
public class FilterUtils {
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
                return new b_2(0.25f);
            case 2:
                return new b_2(-0.25f);
            case 3:
                return new c_2(1.6f);
            case 4:
                return new f_2(0.5f);
            case 5:
                return new g_2(180f);
            case 6:
                return new j_2(0f);
            case 7:
                return new j_2(1.8f);
            default:
                return new GPUImageFilter();
        }
    }
}
