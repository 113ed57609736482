/*
 * Adds the prebuilt view for a page to the pager and removes it again when the page goes, so views
 * are reused and never created here.
 */
package photo.suit.app.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** Pages over ready-made image views, one a page. */
public class ImagePagerAdapter extends PagerAdapter {
    public List<ImageView> views;

    public ImagePagerAdapter(List<ImageView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = views.get(position);
        // A view can sit in only one parent, so each list entry must be a distinct view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
