/*
 * Plain data for one app entry: name, category, package, icon URL, downloads and rating, all kept
 * as strings. AppListFragment and MainadActivity fill it field by field from parsed JSON objects,
 * and being Serializable lets AppListFragment store one in its arguments Bundle.
 */
package com.misavio.flowerphotoframes.json;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AppInfo implements Serializable {
    private String appName;
    private String category;
    private String packageName;
    private String iconUrl;
    /**
     * Downloads and rating stay text as read; no numeric parsing or range check happens here.
     */
    private String downloads;
    private String rating;

    //no getter setter
    private Map<String, Object> extras = new HashMap<>();

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getRating() {
        return rating;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

}
