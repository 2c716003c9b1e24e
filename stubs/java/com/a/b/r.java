package com.a.b;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Stand-in for the lock pager's page transformer from an unidentified library: a plain
 * transformer that fades a page out as it slides away.
 */
public class r implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1 - Math.min(1, Math.abs(position)));
    }
}
