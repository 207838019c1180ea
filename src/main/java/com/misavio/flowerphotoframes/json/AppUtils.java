package com.misavio.flowerphotoframes.json;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.misavio.flowerphotoframes.HomeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Helpers for the charts that HomeActivity loads and MainadActivity shows.
 */
public class AppUtils {

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network.
        return network != null && network.isConnected();
    }

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            // Only whether the lookup throws matters; flag 0 asks for no extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sorts the given list in place by order, ascending, and returns that same list.
     */
    public ArrayList<AppItem> sortApps(ArrayList<AppItem> apps) {
        Collections.sort(apps, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem first, AppItem second) {
                // A null order throws NullPointerException; equal orders keep their input order
                // because Collections.sort is stable.
                return first.getOrder().compareTo(second.getOrder());
            }
        });
        return apps;
    }

    /**
     * The group names of the loaded chart categories, BANNERS left out, in chart order.
     */
    public ArrayList<String> getCategoryOrder() {
        ArrayList<String> names = new ArrayList<String>();
        // Reads HomeActivity's static list, so the result is whatever was loaded last and empty
        // before any load.
        for (AppCategory category : HomeActivity.categories) {
            if (!category.getGroupName().equals("BANNERS")) {
                names.add(category.getGroupName());
            }
        }
        return names;
    }
}
