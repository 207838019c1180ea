/*
 * Runs the more-apps screen: app categories as tabs in a ViewPager, a full-screen ad started two
 * seconds after launch, and an exit dialog offering six apps. When online and
 * HomeActivity.categories is not empty, it sets the BANNERS group aside, orders the rest by
 * AppUtils.getCategoryOrder and builds a CategoryPagerAdapter. Otherwise it parses the bundled
 * banners.json into AppInfo items for an AppPagerAdapter. The static fullScreenShown flag limits
 * the ad to a single start until the home item or a normal back press clears it. Menu items and
 * dialog icons open a Facebook page or market details pages through ACTION_VIEW intents.
 */
package com.misavio.flowerphotoframes.json;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.misavio.flowerphotoframes.FullScreenAd;
import com.misavio.flowerphotoframes.HomeActivity;
import com.misavio.flowerphotoframes.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainadActivity extends android.support.v7.app.AppCompatActivity {


    Toolbar toolbar;

    Button exitButton, cancelButton;

    String bannersJson;

    ArrayList<AppInfo> bannerApps;

    ArrayList<AppItem> bannerList;

    public static String facebookUrl = "https://www.facebook.com/examplepage";
    public static String facebookPageId = "YOUR_FACEBOOK_PAGE_ID";
    /**
     * Static, so the flag is shared across instances of this activity. It is set once the ad is
     * attempted or the exit dialog appears, and cleared when leaving through home or back.
     */
    static boolean fullScreenShown = false;
    ViewPager viewPager;
    TabLayout tabLayout;

    ArrayList<AppCategory> categories;
    ArrayList<AppCategory> orderedCategories;

    ImageView app1Image, app2Image, app3Image, app4Image, app5Image, app6Image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);


        categories = new ArrayList<AppCategory>();
        orderedCategories = new ArrayList<AppCategory>();

        // Keeps three pages on each side of the current one alive, so nearby tabs are not rebuilt
        // on each swipe.
        viewPager.setOffscreenPageLimit(3);


        bannerApps = new ArrayList<AppInfo>();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.home);

        try {
            // DelayTask waits two seconds off the UI thread, then calls showFullScreenAd; an
            // exception while starting the task is ignored.
            new DelayTask().execute();
        } catch (Exception e) {

        }

        if (AppUtils.isOnline(getApplicationContext())) {
            if (HomeActivity.categories.size() > 0) {
                // The code works on a copy, so removing BANNERS leaves HomeActivity.categories
                // intact, while bannerList is that group's own app list.
                categories.addAll(HomeActivity.categories);


                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).getGroupName().equals("BANNERS")) {
                        bannerList = HomeActivity.categories.get(i).getApps();
                        categories.remove(i);
                    }
                }
                ArrayList<String> categoryOrder = new AppUtils().getCategoryOrder();
                // The tab order follows getCategoryOrder. Each name is dropped from the order once
                // it has been looked for, so a name that matches no category gets no tab.
                while (categoryOrder.size() != 0) {
                    // For example, an order of [A, B, C] with categories [C, A] yields tabs A then
                    // C. B matches nothing, and a category not named in the order gets no tab
                    // either.
                    for (int i = 0; i < categories.size(); i++) {
                        if (categories.get(i).getGroupName().equals(categoryOrder.get(0))) {
                            orderedCategories.add(categories.get(i));
                            break;
                        }
                    }
                    categoryOrder.remove(0);
                }


                CategoryPagerAdapter adapter = new CategoryPagerAdapter(orderedCategories, getSupportFragmentManager(), bannerList);
                viewPager.setAdapter(adapter);

                // Posting queues the tab setup to run later on the UI thread, after the adapter
                // has been set, so the tabs are built from the adapter's pages.
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.setupWithViewPager(viewPager);
                    }
                });
            } else {
                loadFallbackBanners();
            }
        } else {
            loadFallbackBanners();
        }
    }

    private void loadFallbackBanners() {
        // This is the offline or empty path. The asset is parsed the same way as in
        // AppListFragment: parsing stops at the first object missing a key, and the objects read
        // before it are kept.
        bannersJson = AssetReader.readAsset(getApplicationContext(), "banners.json");

        try {
            JSONObject jsonObject = new JSONObject(bannersJson);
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


                bannerApps.add(appInfo);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        AppPagerAdapter adapter = new AppPagerAdapter(getSupportFragmentManager(), bannerApps);
        viewPager.setAdapter(adapter);

        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });
    }

  

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.my_activity_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // Clears the flag so the ad can show again on a later visit. It then calls the
                // superclass back handling directly, which skips this class's onBackPressed and
                // its exit dialog.
                fullScreenShown = false;
                super.onBackPressed();
                return true;
            case R.id.menu_settings:
                openFacebookPage(getApplicationContext());
                // falls through to the default handling
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    public String getFacebookUrl(Context context) {
        PackageManager packageManager = context.getPackageManager();

        String url;
        try {
            // An installed version at or above the threshold gets the facewebmodal form wrapping
            // facebookUrl, and older versions get the page-id form. When the package
            // com.facebook.katana is not installed, the plain web URL is used.
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                url = "fb://facewebmodal/f?href=" + facebookUrl;
            } else {
                url = "fb://page/" + facebookPageId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            url = facebookUrl;
        }
        return url;
    }

    public void openFacebookPage(Context context) {
        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);

        facebookIntent.setData(Uri.parse(getFacebookUrl(context)));
        // The context argument only supplies the PackageManager; the intent itself is started from
        // this activity.
        startActivity(facebookIntent);
    }


    private class DelayTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // An interruption is only logged; onPostExecute still runs afterwards, so the ad
                // is still attempted.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the UI thread, two seconds after the task was started.
            showFullScreenAd();

        }
    }

    @Override
    public void onBackPressed() {

        // With HomeActivity.mainAdOpened set, back works normally and clears the flag. Otherwise
        // back shows the exit dialog and sets the flag, so a pending delayed ad does not start
        // over the dialog.
        if (HomeActivity.mainAdOpened) {
            fullScreenShown = false;

            super.onBackPressed();
        } else {
            showMoreAppsDialog();
            fullScreenShown = true;
        }

    }


    public void showMoreAppsDialog() {


        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.moreapps);
        // Neither back nor a touch outside closes the dialog; only the Cancel and Exit buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        app1Image = (ImageView) dialog.findViewById(R.id.app1);
        app2Image = (ImageView) dialog.findViewById(R.id.app2);
        app3Image = (ImageView) dialog.findViewById(R.id.app3);
        app4Image = (ImageView) dialog.findViewById(R.id.app4);
        app5Image = (ImageView) dialog.findViewById(R.id.app5);
        app6Image = (ImageView) dialog.findViewById(R.id.app6);

        cancelButton = (Button) dialog.findViewById(R.id.cancel);
        exitButton = (Button) dialog.findViewById(R.id.exit);


        // Icons are loaded with Picasso only when the top apps are available; otherwise the images
        // from the moreapps layout stay in place.
        if (topAppsLoaded()) {
            Picasso.with(getApplicationContext()).load(HomeActivity.topApps.get(0).getIconUrl()).into(app1Image);
            Picasso.with(getApplicationContext()).load(HomeActivity.topApps.get(1).getIconUrl()).into(app2Image);
            Picasso.with(getApplicationContext()).load(HomeActivity.topApps.get(2).getIconUrl()).into(app3Image);
            Picasso.with(getApplicationContext()).load(HomeActivity.topApps.get(3).getIconUrl()).into(app4Image);
            Picasso.with(getApplicationContext()).load(HomeActivity.topApps.get(4).getIconUrl()).into(app5Image);
            Picasso.with(getApplicationContext()).load(HomeActivity.topApps.get(5).getIconUrl()).into(app6Image);
        }

        // One Animation instance is shared by all six icons, so they zoom together.
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.zoomin);
        app1Image.setAnimation(animation);
        app2Image.setAnimation(animation);
        app3Image.setAnimation(animation);
        app4Image.setAnimation(animation);
        app5Image.setAnimation(animation);
        app6Image.setAnimation(animation);

        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Exit starts the home screen in a new task, then kills this app's process.
                Intent startMain = new Intent(
                        Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                try {

                    android.os.Process
                            .killProcess(android.os.Process
                                    .myPid());
                } catch (Exception e) {

                }
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the activity stays open and fullScreenShown stays
                // set.
                dialog.dismiss();
            }
        });
        app1Image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unless the six top apps and their icons were loaded, each icon opens a fixed
                // package instead of an entry from topApps, as offline.
                if (topAppsLoaded()) {
                    openMarketPage(HomeActivity.topApps.get(0).getPackageName());
                } else {
                    openMarketPage("com.example.callernameannouncer");
                }

            }
        });
        app2Image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (topAppsLoaded()) {
                    openMarketPage(HomeActivity.topApps.get(1).getPackageName());
                } else {
                    openMarketPage("com.example.gpsroutefinder");
                }

            }
        });
        app3Image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (topAppsLoaded()) {
                    openMarketPage(HomeActivity.topApps.get(2).getPackageName());
                } else {
                    openMarketPage("com.example.flowerphotoframes");
                }

            }
        });
        app4Image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (topAppsLoaded()) {
                    openMarketPage(HomeActivity.topApps.get(3).getPackageName());
                } else {
                    openMarketPage("com.example.fingerprintbloodpressureprank");
                }

            }
        });
        app5Image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (topAppsLoaded()) {
                    openMarketPage(HomeActivity.topApps.get(4).getPackageName());
                } else {
                    openMarketPage("com.example.callerlocation");
                }

            }
        });
        app6Image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (topAppsLoaded()) {
                    openMarketPage(HomeActivity.topApps.get(5).getPackageName());
                } else {
                    openMarketPage("com.example.fakemoneyscannerprank");
                }

            }
        });

        dialog.show();


    }

    /**
     * Online with at least six top apps, the more-apps icons show and open those apps.
     */
    private boolean topAppsLoaded() {
        return HomeActivity.online && HomeActivity.topApps.size() >= 6;
    }

    public void showFullScreenAd() {
        // The flag is set even when startActivity throws, so only one attempt is made until the
        // flag is cleared.
        if (!fullScreenShown) {


            try {
                Intent myIntent = new Intent(this, FullScreenAd.class);
                startActivity(myIntent);
            } catch (Exception e) {

            }


            fullScreenShown = true;
        }
    }

    public void openMarketPage(String packageName) {
        // Builds a market details URI with the package name as its id, and adds
        // FLAG_ACTIVITY_NEW_TASK so the store page opens in its own task.
        Intent myIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("market://details?id=%1$s",
                        packageName)));
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(myIntent);
    }
}
