/*
 * Holds one named group of AppItem entries. The list starts empty, setApps swaps in the caller's
 * list, and getApps returns the stored list itself, so changes made through it show in the
 * category.
 */
package com.misavio.flowerphotoframes.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppCategory {

    private ArrayList<AppItem> apps;

    private String groupName;

    private Map<String, Object> extras = new HashMap<>();

    public AppCategory() {
        apps = new ArrayList<>();
    }

    public ArrayList<AppItem> getApps() {
        return apps;
    }

    public void setApps(ArrayList<AppItem> apps) {
        this.apps = apps;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
