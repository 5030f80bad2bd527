/*
 * Tests the lesson screen a Math teacher reaches from the lessons list: its three tabs, the two
 * add buttons and the extras they pass, opening a post from the Recent tab, the star ordering of
 * the Groups tab, and leaving by back or logout. mathTeacher has another account post one Algebra
 * lesson first, so the Recent tab has a row and tapping the first lesson opens Algebra. list, row
 * and text are reused by PostDetailActivityTest.
 */
package com.calmenix.sakarya;

import static com.calmenix.sakarya.AppDriver.click;
import static com.calmenix.sakarya.AppDriver.idle;
import static com.calmenix.sakarya.AppDriver.next;
import static com.calmenix.sakarya.AppDriver.send;
import static com.calmenix.sakarya.AppDriver.signUp;
import static com.calmenix.sakarya.AppDriver.teacherMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity mathTeacher() {
        signUp("ali@school.example");
        send("topic", "Math", "Algebra", "Intro");
        return teacherMain("ayse@school.example", "Math");
    }

    /** The list of the pager's tab at position, after switching to it. */
    static RecyclerView list(MainActivity main, int position) {
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(position);
        // Idles after switching so the tab's fragment is attached and its list laid out before it
        // is read.
        idle();
        // The fragment getItem returns must be the one the pager attached, or getView is null.
        Fragment fragment = ((FragmentPagerAdapter)
                ((ViewPager) main.findViewById(R.id.container)).getAdapter()).getItem(position);
        return (RecyclerView) fragment.getView().findViewById(R.id.messages_list);
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // throws unless the position is on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void teacherOpensALessonWithThreeTabsAndBothButtons() {
        MainActivity main = mathTeacher();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Recent", tabs.getTabAt(0).getText());
        assertEquals("Students", tabs.getTabAt(1).getText());
        assertEquals("Groups", tabs.getTabAt(2).getText());

        main.findViewById(R.id.fab_new_post).performClick();
        assertEquals("Math", shadowOf(main).getNextStartedActivity().getStringExtra("topic"));
        main.findViewById(R.id.fab_new_group).performClick();
        // The group button passes the same subject as "group", the extra AppDriver.send uses for
        // groups.
        assertEquals("Math", shadowOf(main).getNextStartedActivity().getStringExtra("group"));
    }

    @Test
    public void recentTabListsTheLessonsPostsAndOpensOne() {
        MainActivity main = mathTeacher();
        RecyclerView recent = list(main, 0);
        // One post exists under Math/Algebra.
        assertEquals(1, recent.getAdapter().getItemCount());
        View row = row(recent, 0);
        assertEquals("Algebra", text(row, R.id.post_title));
        assertEquals("Intro", text(row, R.id.post_body));

        row.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail screen gets the subject and lesson the row belongs to.
        assertEquals("Math", intent.getStringExtra(PostDetailActivity.EXTRA_POST_SUBJECT));
        assertEquals("Algebra", intent.getStringExtra(PostDetailActivity.EXTRA_POST_LESSON));
    }

    @Test
    public void groupsTabOrdersByStarsAndResets() {
        MainActivity main = mathTeacher();
        // Both groups are created by the signed-in teacher; each is keyed by its first member.
        send("group", "Math", "Red", "ali,veli");
        send("group", "Math", "Blue", "can,ece");
        RecyclerView groups = list(main, 2);
        assertEquals(2, groups.getAdapter().getItemCount());
        // Ordered by stars, then by first member; the last position shows on top.
        assertEquals("Blue", text(row(groups, 1), R.id.post_title));

        // Both start at zero stars and Red's first member sorts before Blue's, so Red is at 0 and
        // Blue at 1. Starring Red gives it 1 against 0, which moves it to position 1.
        click(row(groups, 0).findViewById(R.id.star));
        assertEquals("Red", text(row(groups, 1), R.id.post_title));
        assertEquals("1", text(row(groups, 1), R.id.post_num_stars));

        // Resetting Red's stars brings it back to 0, the tie is broken by first member again, and
        // Red returns to position 0.
        click(row(groups, 1).findViewById(R.id.reset_star));
        assertEquals("Red", text(row(groups, 0), R.id.post_title));
        assertEquals("0", text(row(groups, 0), R.id.post_num_stars));
    }

    @Test
    public void logOutAndBackReturnToSignIn() {
        MainActivity main = mathTeacher();
        // Back leaves for the sign-in screen and finishes this one.
        main.onBackPressed();
        assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        // A fresh teacher screen for the logout path.
        main = mathTeacher();
        shadowOf(main).clickMenuItem(R.id.action_logout);
        // Logout signs the user out before the sign-in screen is started.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        next(main, SignInActivity.class);
    }
}
