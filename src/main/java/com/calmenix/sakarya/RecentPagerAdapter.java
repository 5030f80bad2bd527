package com.calmenix.sakarya;

import android.support.v4.app.FragmentPagerAdapter;

import com.calmenix.sakarya.fragment.RecentFragment;

/**
 * Pager adapter that provides only the recent fragment.
 */
class RecentPagerAdapter extends FragmentPagerAdapter {

    /** Fragments that should be shown in the pager. */
    private final android.support.v4.app.Fragment[] fragments;
    /**
     * Both arrays have one entry and must stay parallel.
     */
    private final String[] titles;
    final MainActivity activity;
    final String userName;
    final String email;

    RecentPagerAdapter(MainActivity activity, android.support.v4.app.FragmentManager fragmentManager, String userName, String email) {
        super(fragmentManager);
        this.activity = activity;
        this.userName = userName;
        this.email = email;

        fragments = new android.support.v4.app.Fragment[]{
                new RecentFragment(userName,email)
        };

        titles = new String[]{
                activity.getString(R.string.heading_recent)
        };
    }


    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        // Any position other than 0 throws ArrayIndexOutOfBoundsException.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
