/*
 * Single-page counterpart of the three-page adapter. It shows only recent posts for one subject
 * and lesson, and its title comes from the same resource as that adapter's first page.
 */
package com.calmenix.sakarya;

import android.support.v4.app.FragmentPagerAdapter;

import com.calmenix.sakarya.fragment.RecentFragment;

/**
 * Pager adapter that provides only the recent fragment.
 */
class RecentPagerAdapter extends FragmentPagerAdapter {

    /** Fragments that should be shown in the pager. */
    private final android.support.v4.app.Fragment[] fragments;
    private final String[] titles;
    final MainActivity activity;
    final String subject;
    final String lesson;

    RecentPagerAdapter(MainActivity activity, android.support.v4.app.FragmentManager fragmentManager, String subject, String lesson) {
        super(fragmentManager);
        this.activity = activity;
        this.subject = subject;
        this.lesson = lesson;

        // The one fragment is built here, and every getItem(0) call returns it.
        fragments = new android.support.v4.app.Fragment[]{
                new RecentFragment(subject,lesson)
        };

        titles = new String[]{
                activity.getString(R.string.heading_recent)
        };
    }


    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        // Always 1, so the pager has no other page to show.
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
