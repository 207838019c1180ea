/*
 * Feeds a ViewPager three fixed pages, one for each bundled JSON list. Each page is an
 * AppListFragment given that list's asset name and the banner app at the same index.
 */
package com.misavio.flowerphotoframes.json;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The offline app hub: a page for each bundled list, headed by the banners.json app of the same
 * position.
 */
public class AppPagerAdapter extends FragmentPagerAdapter {

    /**
     * LISTS and TITLES run in parallel, so index 0 is photo.json with the title Photo. The page
     * count comes from LISTS alone, so both arrays must grow together.
     */
    static final String[] LISTS = {"photo.json", "tools.json", "games.json"};
    static final String[] TITLES = {"Photo", "Tools", "Games"};

    ArrayList<AppInfo> bannerApps;

    public AppPagerAdapter(FragmentManager fragmentManager, ArrayList<AppInfo> bannerApps) {
        super(fragmentManager);
        this.bannerApps = bannerApps;
    }

    @Override
    public Fragment getItem(int position) {
        return new AppListFragment(LISTS[position], bannerApps.get(position));
    }

    @Override
    public int getCount() {
        return LISTS.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
