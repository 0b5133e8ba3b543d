/*
 * Supplies the help screen's pages. Position 0 is a new HelpFragment with the help title, and
 * getCount fixes the page count at 1, so the pager only asks for position 0.
 */
package com.rallevan.flashlight.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.rallevan.flashlight.R;
import com.rallevan.helpmorelib.HelpMore;
import com.rallevan.helpmorelib.web.HelpFragment;

import timber.log.Timber;

public class HelpPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private int pageCount = 2;

    public HelpPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;

        // drop the "more" page when ads can't be shown
        boolean canShowAds = HelpMore.canShowAds();
        if (!canShowAds) {
            pageCount--;
        }
    }

    @Override
    public Fragment getItem(int position) {
        Timber.d("item: %d", position);
        Fragment fragment = null;
        switch (position) {
            case 0:
                // FragmentPagerAdapter calls getItem only when it holds no fragment for the
                // position, so this is not rebuilt on every page change.
                fragment = new HelpFragment();
                break;
            case 1:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // only the help page is shown
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = context.getString(R.string.action_help);
        // Position 1 takes the more title; any other position, including 0, keeps the help title.
        switch (position) {
            case 1:
                title = context.getString(R.string.more);
                break;
        }
        return title;
    }
}
