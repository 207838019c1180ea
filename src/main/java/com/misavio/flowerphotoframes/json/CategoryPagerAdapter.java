/*
 * Turns the loaded chart categories into ViewPager pages. Each page is a CategoryFragment that
 * gets its app list through its arguments bundle, not through a constructor. getItem builds that
 * list, and getCount and getPageTitle read the categories list. The fragment builds a new
 * AppListAdapter from those arguments on each onCreateView.
 */
package com.misavio.flowerphotoframes.json;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.misavio.flowerphotoframes.R;

import java.util.ArrayList;

/**
 * The online app hub: a page for each chart category, titled by its group name and listing its
 * apps, headed by the BANNERS app of the same position when there is one.
 */
public class CategoryPagerAdapter extends FragmentPagerAdapter {

    ArrayList<AppCategory> categories;
    ArrayList<AppItem> bannerList;

    public CategoryPagerAdapter(ArrayList<AppCategory> categories, FragmentManager fragmentManager,
                                ArrayList<AppItem> bannerList) {
        super(fragmentManager);
        this.categories = categories;
        this.bannerList = bannerList;
    }

    @Override
    public Fragment getItem(int position) {
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        // A null or shorter banner list just drops the head entry: with two banners, the page at
        // position 2 gets only its category's apps.
        if (bannerList != null && position < bannerList.size()) {
            apps.add(bannerList.get(position));
        }
        apps.addAll(categories.get(position).getApps());
        Bundle arguments = new Bundle();
        // Arguments survive the framework recreating the fragment through its no-argument
        // constructor, which a field set by a constructor would not.
        arguments.putSerializable("apps", apps);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getGroupName();
    }

    /**
     * One page: the apps of its arguments in a list.
     */
    public static class CategoryFragment extends Fragment {

        @Override
        @SuppressWarnings("unchecked")
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_tab1, container, false);
            ListView appList = (ListView) rootView.findViewById(R.id.app_list);
            // Reads back the list that getItem stored under "apps". The cast is unchecked because
            // the bundle returns it only as a Serializable.
            ArrayList<AppInfo> apps = (ArrayList<AppInfo>) getArguments().getSerializable("apps");
            appList.setAdapter(new AppListAdapter(getActivity(), apps));
            return rootView;
        }
    }
}
