/*
 * Shows one tab's list of apps: the header app passed in comes first, followed by entries parsed
 * from a JSON asset. The two-argument constructor stores the asset name and the header app in the
 * arguments Bundle. onCreateView reads them back, loads the asset through AssetReader and turns
 * each object of its tools array into an AppInfo. It then hands the combined list to
 * AppListAdapter.
 */
package com.misavio.flowerphotoframes.json;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.misavio.flowerphotoframes.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListFragment extends android.support.v4.app.Fragment {

    ListView appList;
    ArrayList<AppInfo> appItems;
    RelativeLayout appRow;
    ArrayList<AppInfo> assetApps;
    AppListAdapter adapter;
    String category;
    String jsonText;
    View rootView;
    ImageView appIcon;
    AppInfo headerApp;

    Button downloadButton;
    /**
     * onCreateView reads category and headerApp from the arguments, so a fragment made this way
     * needs them set before it is shown.
     */
    public AppListFragment() {
    }

    /**
     * category is the asset file name read in onCreateView, not a display label. Both are kept in
     * the arguments, which the system hands to the fragment it makes again.
     */
    public AppListFragment(String category, AppInfo headerApp) {
        Bundle arguments = new Bundle();
        arguments.putString("category", category);
        arguments.putSerializable("headerApp", headerApp);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_tab1, container, false);

        appList = (ListView) rootView.findViewById(R.id.app_list);
        appItems = new ArrayList<AppInfo>();
        appRow = (RelativeLayout) rootView.findViewById(R.id.rel_app1);
        appIcon = (ImageView) rootView.findViewById(R.id.app1);
        downloadButton = (Button) rootView.findViewById(R.id.btn_download);
        appList.setFocusable(false);
        category = getArguments().getString("category");
        headerApp = (AppInfo) getArguments().getSerializable("headerApp");

        jsonText = AssetReader.readAsset(getActivity(), category);

        assetApps = new ArrayList<AppInfo>();
        // Every tools object needs all six keys. A missing key throws JSONException, which ends
        // parsing at that object but keeps the apps already added, and the list is still shown. A
        // file that fails to parse leaves only the header row.
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            JSONArray toolsArray = jsonObject.getJSONArray("tools");

            for (int i = 0; i < toolsArray.length(); i++) {
                JSONObject toolObject = toolsArray.getJSONObject(i);

                AppInfo appInfo = new AppInfo();

                appInfo.setAppName(toolObject.getString("app_name"));
                appInfo.setCategory(toolObject.getString("category"));
                appInfo.setDownloads(toolObject.getString("app_downloads"));
                appInfo.setPackageName(toolObject.getString("app_package"));
                appInfo.setRating(toolObject.getString("app_rating"));
                appInfo.setIconUrl(toolObject.getString("app_icon"));

                assetApps.add(appInfo);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The header takes position 0, ahead of the asset apps; for example, a header plus three
        // tools gives four rows.
        appItems.add(0, headerApp);
        appItems.addAll(assetApps);

        adapter = new AppListAdapter(getActivity(), appItems);
        appList.setAdapter(adapter);

        return rootView;
    }
}
