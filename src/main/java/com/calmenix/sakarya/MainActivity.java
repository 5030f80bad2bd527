/*
 * Shows the tabbed pager for one subject and lesson, taken from a "topic" extra of the form
 * "subject,lesson,role". Roles containing "student" get RecentPagerAdapter and hidden floating
 * buttons. Other roles get MainPagerAdapter and two visible buttons whose click listeners receive
 * the parsed parts. Any exception during setup lands in the catch, which shows only the new-post
 * button, bound to TopicPostClickListener with the subject. The static topic, username and lessons
 * fields are read by other classes through static getters and outlive this instance.
 */
package com.calmenix.sakarya;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public class MainActivity
    extends BaseActivity {

    private FragmentPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    public static String topic;
    public static String username;
    public static List<String> lessons;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Declared outside the try so the catch can use it. It stays null if setup fails before
        // the split.
        String subKey = null;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        lessons = LessonsActivity.getLessons();
        try {
            Bundle extras = getIntent().getExtras();

            // The array starts as three nulls. With no extras, args[0] stays null, so role stays
            // null and the contains call below throws into the catch.
            String[] args = new String[3];
            if (extras != null) {
                // "Math,Lesson1,teacher" gives subject "Math", lesson "Lesson1" and role
                // "teacher". With only "Math", reading args[1] throws after subKey is already set,
                // so the fallback button still gets the subject.
                args = ((String) extras.get("topic")).split(",");
                username = (String)extras.get("username");
            }

            String subjectKey = null;
            String lessonKey = null;
            String role = null;
            if (args[0] != null) {
                subKey = args[0].toString();
                subjectKey = args[0].toString();
                lessonKey = args[1].toString();
                role = args[2].toString();
            }

            if (!role.contains("student")){
                pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), subjectKey, lessonKey);
            }
            else
                pagerAdapter = new RecentPagerAdapter(this, getSupportFragmentManager(), subjectKey, lessonKey);

            viewPager = (ViewPager) findViewById(R.id.container);
            viewPager.setAdapter(pagerAdapter);

            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);

            // The role test repeats the adapter choice above, so button visibility always matches
            // the pager type.
            if (role.contains("student")) {
                findViewById(R.id.fab_new_post).setVisibility(View.INVISIBLE);
                findViewById(R.id.fab_new_group).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.fab_new_post).setVisibility(View.VISIBLE);
                findViewById(R.id.fab_new_post).setOnClickListener(new RecentPostClickListener(this, args));
                findViewById(R.id.fab_new_group).setVisibility(View.VISIBLE);
                findViewById(R.id.fab_new_group).setOnClickListener(new GroupPostClickListener(this, args));

            }
        }
        catch (Exception ex){

            findViewById(R.id.fab_new_post).setVisibility(View.VISIBLE);
            findViewById(R.id.fab_new_post).setOnClickListener(new TopicPostClickListener(this, subKey));
        }
    }
    public static List<String> getLessons(){
        return lessons;
    }
    @Override
    public void onBackPressed() {

        // Back opens the sign-in screen instead of returning to the screen before this one.
        Intent signWithScreen = new Intent(this, SignInActivity.class);

        startActivity(signWithScreen);
        super.onBackPressed();

        finish();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_logout) {
            FirebaseAuth.getInstance().signOut();
            startActivity(new Intent(this, SignInActivity.class));
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * topic is only changed through setTopic; onCreate keeps the parsed parts in locals instead.
     */
    public static void setTopic(String top){ topic = top;}
    public static String getTopic(){ return topic;}

    public static String getUsername(){ return username;}


}
