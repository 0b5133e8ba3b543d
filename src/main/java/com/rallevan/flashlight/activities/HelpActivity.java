/*
 * Hands the activity and the support fragment manager to HelpPagerAdapter and attaches the adapter
 * to the help pager. It then sets the title once, from the page that is current right after the
 * adapter is attached; nothing here changes the title on a swipe.
 */
package com.rallevan.flashlight.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.rallevan.flashlight.R;
import com.rallevan.flashlight.util.HelpPagerAdapter;

/**
 * The help screen: HelpPagerAdapter's pages in a ViewPager, titled after the shown page.
 */
public class HelpActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        HelpPagerAdapter adapter = new HelpPagerAdapter(this, getSupportFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.help_pager);
        pager.setAdapter(adapter);
        setTitle(adapter.getPageTitle(pager.getCurrentItem()));
    }
}
