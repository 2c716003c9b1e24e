/*
 * Keeps a fixed list of page views for a ViewPager: instantiateItem attaches the stored view and
 * returns that view as the page's key, and destroyItem only detaches it, so the same view can be
 * attached again later.
 */
package quavatec.lock.screen.train.serviceUtils;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Holds the lock screen's pages, each a view given to addPage at its position.
 */
public class LockPagerAdapter extends PagerAdapter {
    private final ArrayList<View> pages = new ArrayList<>();

    public void addPage(View page, int position) {
        // Inserts rather than replaces, shifting later pages up one place; position must lie
        // between 0 and the current count.
        pages.add(position, page);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
