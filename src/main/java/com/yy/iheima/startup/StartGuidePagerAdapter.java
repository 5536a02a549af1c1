/*
 * Supplies a long run of guide pages so the pager appears to loop, building a new
 * StartGuideFragment for each position.
 */
package com.yy.iheima.startup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class StartGuidePagerAdapter extends FragmentStatePagerAdapter {
    private static final int LOOP_OFFSET = 1000;
    public static final int PAGE_COUNT = 5;

    public StartGuidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return StartGuideFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // 5 * 1000 = 5000 positions; the fragment picks its image by position % 5.
        return PAGE_COUNT * LOOP_OFFSET;
    }

}
