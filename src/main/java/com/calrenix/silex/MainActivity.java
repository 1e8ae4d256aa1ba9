/*
 * Builds the main screen: a toolbar whose options menu opens Settings, and three tabs (Arm,
 * History, More) paired with a ViewPager whose pages come from PagerAdapter. Two listeners keep
 * tab and page in step both ways, so swiping a page moves the tab indicator and tapping a tab
 * moves the pager. onCreate stores the instance in a static field, so code elsewhere reaches the
 * live activity through getInstance.
 */
package com.calrenix.silex;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.calrenix.silex.views.adapters.PagerAdapter;

/**
 * The launcher: the Arm, History and More tabs under the toolbar, whose menu opens Settings.
 */
public class MainActivity extends AppCompatActivity {

    /** The most recently created instance; null until one exists. */
    private static MainActivity mainActivity = null;

    public static MainActivity getInstance() {
        return mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance, including one recreated by the system, replaces the one stored
        // before.
        MainActivity.mainActivity = this;
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Arm"));
        tabLayout.addTab(tabLayout.newTab().setText("History"));
        tabLayout.addTab(tabLayout.newTab().setText("More"));

        ViewPager viewPager = findViewById(R.id.viewPager);
        // The page count is read from the tabs added just above, 3, so tab index and page index
        // line up one to one.
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Settings item is handled here, and true marks it consumed; every other item
        // goes to the superclass.
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
