/*
 * Supplies the fragments for a tabbed pager, creating a new fragment per request: position 0 an
 * ArmFragment, 1 a HistoryFragment, 2 a MoreFragment.
 */
package com.calrenix.silex.views.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calrenix.silex.fragments.ArmFragment;
import com.calrenix.silex.fragments.HistoryFragment;
import com.calrenix.silex.fragments.MoreFragment;

public class PagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The page count is whatever the caller passes; only positions 0 to 2 produce a fragment and
     * any other position gets null.
     */
    int mNumOfTabs;

    public PagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new ArmFragment();
                break;
            case 1:
                fragment = new HistoryFragment();
                break;
            case 2:
                fragment = new MoreFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
