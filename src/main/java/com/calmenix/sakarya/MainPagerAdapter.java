/*
 * Supplies a three-page ViewPager for MainActivity: recent posts for a subject and lesson, the
 * subject's students, and its group posts. The fragments and titles are built once in the
 * constructor, so getItem returns the same instance for a position each time. The titles array
 * must stay index-aligned with the fragments array.
 */
package com.calmenix.sakarya;

import android.support.v4.app.FragmentPagerAdapter;

import com.calmenix.sakarya.fragment.GroupPostListFragment;
import com.calmenix.sakarya.fragment.RecentFragment;
import com.calmenix.sakarya.fragment.StudentsFragment;

/**
 * Pager adapter that provides the recent, students and groups fragments.
 */
class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Fragments that should be shown in the pager.
     */
    private final android.support.v4.app.Fragment[] fragments;
    private final String[] titles;
    final MainActivity activity;
    final String subject;
    final String lesson;

    MainPagerAdapter(MainActivity activity, android.support.v4.app.FragmentManager fragmentManager, String subject, String lesson) {
        super(fragmentManager);
        this.activity = activity;
        this.subject = subject;
        this.lesson = lesson;
        // Position 0 gets both the subject and the lesson; the other two pages get only the
        // subject.
        fragments = new android.support.v4.app.Fragment[]{
                new RecentFragment(subject, lesson),
                new StudentsFragment(subject),
                new GroupPostListFragment(subject)
        };

        // Titles come from string resources, in the same order as the fragments.
        titles = new String[]{
                activity.getString(R.string.heading_recent),
                activity.getString(R.string.students),
                activity.getString(R.string.groups)
        };
    }


    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        // Positions outside 0 to 2 throw ArrayIndexOutOfBoundsException. The pager asks only for
        // positions below getCount.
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
