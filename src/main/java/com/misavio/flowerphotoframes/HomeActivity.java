/*
 * Runs the home screen: it links buttons to the photo, gallery and app-hub screens, shows three
 * promoted app icons, and adds a Facebook banner that falls back to an AdMob banner. When online,
 * LoadChartsTask downloads chart JSON in the background and sorts the items into the static
 * collections and the two ad lists. Its onPostExecute then loads the icons, picks a full-screen ad
 * and either opens FullScreenAd or loads a Facebook interstitial. Offline, SplashDelayTask waits
 * one second and then tries FullScreenAd. Notification extras can send the user on to
 * AnotherActivity.
 */
package com.misavio.flowerphotoframes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.misavio.flowerphotoframes.json.AppCategory;
import com.misavio.flowerphotoframes.json.AppItem;
import com.misavio.flowerphotoframes.json.AppUtils;
import com.misavio.flowerphotoframes.json.JsonFetcher;
import com.misavio.flowerphotoframes.json.MainadActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends android.support.v7.app.AppCompatActivity implements InterstitialAdListener {
	/**
	 * Filled from the "TOP3" chart and read by index 0 to 2 in the promo icon handlers. It is
	 * static, so every onCreate replaces it for all readers.
	 */
	public static ArrayList<AppItem> topApps;
	/**
	 * Keyed by chart name. Each item of a chart is put under the same key, so each key ends up
	 * holding only that chart's last app.
	 */
	public static HashMap<String, AppItem> appsByCategory;
	/**
	 * One entry per chart whose name is not TOP3, FULL SCREEN ADS or FULL, in the order the server
	 * lists them.
	 */
	public static ArrayList<AppCategory> categories;
	/**
	 * Read once in onCreate. When true, the promo icons open topApps entries; when false, they
	 * open fixed package names.
	 */
	public static boolean online;
	/**
	 * Set true when the app hub is opened from its button, and false when it is opened through
	 * Back.
	 */
	public static boolean mainAdOpened = false;
	/**
	 * Lets onError try the FullScreenAd fallback only once; onBackPressed clears it again.
	 */
	static boolean interstitialShown = false;
	/**
	 * Scratch list for one chart, replaced at the start of each pass of the chart loop.
	 */
	ArrayList<AppItem> categoryApps;
	ArrayList<AppItem> fullScreenAds;
	ArrayList<AppItem> fullAds;
	/**
	 * Banner image and package of the first full-screen ad whose app is not installed. If every
	 * listed app is installed, these static fields keep their earlier values.
	 */
	static String adBannerUrl, adPackageName;
	ImageView photoButton, viewButton, appHubButton, moreAppsButton;
	ImageView app1Image, app2Image, app3Image;
	AdView bannerAd;
	SharedPreferences prefs;
	com.google.android.gms.ads.AdView adMobBanner;
	private InterstitialAd interstitialAd;
	private ShareActionProvider shareProvider;
	/**
	 * Parse state that LoadChartsTask keeps in fields and overwrites on each chart.
	 */
	String jsonResponse;
	JSONObject currentChart;
	JSONArray chartsArray, currentItems;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.home);
    // The lists are assigned before either task starts, because LoadChartsTask fills them.
    appsByCategory = new HashMap<String, AppItem>();
    categories = new ArrayList<AppCategory>();
    topApps = new ArrayList<AppItem>();
    fullScreenAds = new ArrayList<AppItem>();
    fullAds = new ArrayList<AppItem>();
    // Only one of the two tasks starts. Each one ends by trying showFullScreenAd, and
    // LoadChartsTask does so only after the charts have arrived.
    if (AppUtils.isOnline(getApplicationContext())) {
    try {
			new LoadChartsTask().execute();
		} catch (Exception e) {
		}
    } else {
			try {
				new SplashDelayTask().execute();
			} catch (Exception e) {
			}
    }
    try {
		      bannerAd = new AdView(HomeActivity.this,
		            "FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
		      RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.botmainlay);
		      RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
		              RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		      bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		      bottomLayout.addView(bannerAd, bannerParams);
		      // Switches to the AdMob view in the layout only when the Facebook banner reports an
		      // error, so at most one banner loads in the normal case.
		      bannerAd.setAdListener(new AdListener() {
		        public void onError(Ad ad, AdError error) {
		          // Fall back to the AdMob banner
		          try {
		            adMobBanner = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
		            AdRequest adRequest = new AdRequest.Builder().build();
		            adMobBanner.loadAd(adRequest);
		          } catch (Exception e) {
		          	e.printStackTrace();
		          }
		        }

		        public void onAdLoaded(Ad ad) {
		        }

				@Override
				public void onAdClicked(Ad ad) {
				}
		      });
		      bannerAd.loadAd();
		    } catch (Exception e) {
		    	e.printStackTrace();
		      // The same AdMob fallback runs if creating or adding the Facebook banner throws.
		      try {
		        adMobBanner = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
		        AdRequest adRequest = new AdRequest.Builder().build();
		        adMobBanner.loadAd(adRequest);
		      } catch (Exception e2) {
		      	e2.printStackTrace();
		      }
		    }
    try {
		      prefs = PreferenceManager
		          .getDefaultSharedPreferences(getApplicationContext());
		      // The stored position is read and then discarded.
		      prefs.getInt("posi", 0);
		    } catch (Exception e) {
		    }
			// Makes a picFolder directory under the public Pictures directory. The result of
			// mkdirs is ignored, so a folder that already exists is not treated as an error.
			String picFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/picFolder/";
			File picFolder = new File(picFolderPath);
			picFolder.mkdirs();
    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ee0000")));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // Captured only once, so a connection that drops later still leaves the promo icons using
    // topApps.
    online = AppUtils.isOnline(getApplicationContext());
    photoButton = (ImageView) findViewById(R.id.photo);
    viewButton = (ImageView) findViewById(R.id.view);
    appHubButton = (ImageView) findViewById(R.id.appHub);
    moreAppsButton = (ImageView) findViewById(R.id.moreapp);
    app1Image = (ImageView) findViewById(R.id.app1);
    app2Image = (ImageView) findViewById(R.id.app2);
    app3Image = (ImageView) findViewById(R.id.app3);
		// Animates the placeholder icons now; onPostExecute runs the animation again after the
		// real icons load.
		startAnimations();
    photoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(getApplicationContext(),SelectphotoActivity.class);
        startActivity(intent);
      }
    });
    viewButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(getApplicationContext(), ViewActivity.class);
        startActivity(intent);
      }
    });
    appHubButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(HomeActivity.this, MainadActivity.class);
        startActivity(intent);
        mainAdOpened = true;
      }
    });
    moreAppsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://search?q=pub:Sample+Studio"));
        startActivity(intent);
      }
    });
    app1Image.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // If topApps has fewer entries than needed, for example empty because the fetch failed
        // while online, get throws and the catch opens the fixed package instead.
        try {
          if (online) {
            openMarket(topApps.get(0).getPackageName());
          } else {
            openMarket("com.samplestudio.callernameannouncer");
          }
        } catch (Exception e) {
          openMarket("com.samplestudio.callernameannouncer");
        }
      }
    });
    app2Image.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          if (online) {
            openMarket(topApps.get(1).getPackageName());
          } else {
            openMarket("com.samplestudio.gpsroutefinder");
          }
        } catch (Exception e) {
          openMarket("com.samplestudio.gpsroutefinder");
        }
      }
    });
    app3Image.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          if (online) {
            openMarket(topApps.get(2).getPackageName());
          } else {
            openMarket("com.samplestudio.fingerbloodpressureprank");
          }
        } catch (Exception e) {
          openMarket("com.samplestudio.fingerbloodpressureprank");
        }
      }
    });
    // Getting the intent data
        String image = null;
        String package_name = null;
        boolean open_activity = false;
        if (getIntent().getExtras() != null) {
          // Each extra is read as a string, and the keys are matched case-sensitively. The
          // redirect happens only when AnotherActivity is exactly "True".
          for (String key : getIntent().getExtras().keySet()) {
            String value = getIntent().getExtras().getString(key);
            if (key.equals("package_name")) {
              package_name = value;
            }
            if (key.equals("image")) {
              image = value;
            }
            if (key.equals("AnotherActivity")) {
              if ("True".equals(value)) {
                open_activity = true;
              }
            }
          }
          // finish keeps Back from returning here. The chart or delay task has already started,
          // and onCreate still goes on to subscribeNews.
          if (open_activity) {
            // This intent is for the activity to be opened
            Intent intent = new Intent(this, AnotherActivity.class);
            intent.putExtra("image", image);
            intent.putExtra("package_name", package_name);
            startActivity(intent);
            finish();
          }
        }
        subscribeNews();
  }
  
  private void subscribeNews() {
	    FirebaseMessaging.getInstance().subscribeToTopic("news");
	    // The returned token is discarded; the call only makes sure that a token is requested.
	    FirebaseInstanceId.getInstance().getToken();
	  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuItem shareItem;
    getMenuInflater().inflate(R.menu.menushare, menu);
    shareItem = menu.findItem(R.id.menu_share);
    // The share provider gets a fixed text intent from createShareIntent, so the share action is
    // ready as soon as the menu exists.
    shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
    shareProvider.setShareIntent(createShareIntent());
    return true;
  }

  @Override
	public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			// A failure to open the browser is swallowed, and the item still counts as handled.
			case R.id.aboutus:
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://www.samplestudio.example")));
				} catch (Exception e) {
				}
				return true;
			case R.id.likeus:
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://www.facebook.com/SampleStudio")));
				} catch (Exception e) {
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
			}
	}
  
  private Intent createShareIntent() {
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "FlowerPhotoFrames App");
    shareIntent.putExtra(Intent.EXTRA_TEXT,
        "Please Download FlowerPhotoFrames App from Google Play: https://play.google.com/store/apps/details?id=com.samplestudio.flowerphotoframes");
    return shareIntent;
  }

  public void showFullScreenAd() {
    // Splash.splashShown is a class-wide flag, so FullScreenAd opens at most once while it stays
    // set. It is set only after startActivity returns without throwing.
    if (!Splash.splashShown) {
      try {
        Intent intent = new Intent(this, FullScreenAd.class);
        startActivity(intent);
        Splash.splashShown = true;
      } catch (Exception e) {
      }
    }

  }

  /**
   * Every key read here must be present. A missing key throws JSONException, and the catch in
   * doInBackground stops parsing every remaining chart.
   */
  public AppItem parseApp(int position, JSONArray apps) throws JSONException {
    JSONObject o = apps.getJSONObject(position);
    AppItem app = new AppItem();
    app.setAppName(o.getString("name"));
    app.setBanner(o.getString("banner"));
    app.setCategory(o.getString("category"));
    app.setApp(o.getString("app"));
    app.setDesc(o.getString("desc"));
    app.setDownloads(o.getString("downloads"));
    app.setId(o.getString("id"));
    app.setIconUrl(o.getString("image"));
    app.setIsWeb(o.getBoolean("is_web"));
    app.setOrder(o.getInt("order"));
    app.setPackageName(o.getString("package_name"));
    app.setRating(o.getString("rating"));
    app.setTrackingUrl(o.getString("tracking_url"));
    app.setUrl(o.getString("url"));
    return app;
  }

	/**
	 * Gives the offline path a one-second pause before trying FullScreenAd.
	 */
	private class SplashDelayTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			showFullScreenAd();
		}
	}

  /**
   * Parses in the background and updates the views only in onPostExecute, which runs on the UI
   * thread.
   */
  private class LoadChartsTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @SuppressLint("NewApi")
    @Override
    protected Void doInBackground(Void... params) {
      jsonResponse = JsonFetcher
          .fetch("http://appcharts.example/applinks/charts/all/all");
      try {
        // One JSON error ends the loop; charts parsed before it keep their items.
        chartsArray = new JSONArray(jsonResponse);
        for (int i = 0; i < chartsArray.length(); i++) {
          AppCategory category = new AppCategory();
          categoryApps = new ArrayList<AppItem>();
          currentChart = chartsArray.getJSONObject(i);
          currentItems = currentChart.getJSONArray("items");
          category.setGroupName(currentChart.getString("name"));
          // Chart names are matched exactly, and each name sends its items to a different list.
          if (currentChart.getString("name").equals("TOP3")) {
            for (int j = 0; j < currentItems.length(); j++) {
              AppItem app = parseApp(j, currentItems);
              topApps.add(app);
            }
            // The result of sortApps replaces topApps, so the icons show index 0 to 2 in that
            // sorted order.
            topApps = new AppUtils().sortApps(topApps);
          } else if (currentChart.getString("name").equals("FULL SCREEN ADS")) {
            for (int j = 0; j < currentItems.length(); j++) {
              AppItem app = parseApp(j, currentItems);
              fullScreenAds.add(app);
            }
          } else if (currentChart.getString("name").equals("FULL")) {
            for (int j = 0; j < currentItems.length(); j++) {
              AppItem app = parseApp(j, currentItems);
              fullAds.add(app);
            }
          } else {
            for (int j = 0; j < currentItems.length(); j++) {
              AppItem app = parseApp(j, currentItems);
              categoryApps.add(app);
              // Overwrites the same key for each item of the chart; the full list for the chart is
              // kept only in categoryApps.
              appsByCategory.put(currentChart.getString("name"), app);
            }
            category.setApps(categoryApps);
            categories.add(category);
          }
        }
      } catch (JSONException e) {
        Log.e("Error", e.getMessage());
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      try {
        // If topApps has fewer than three items, the exception skips the remaining icons and
        // startAnimations.
        Picasso.with(getApplicationContext()).load(topApps.get(0).getIconUrl())
            .into(app1Image);
        Picasso.with(getApplicationContext()).load(topApps.get(1).getIconUrl())
        .into(app2Image);
        Picasso.with(getApplicationContext()).load(topApps.get(2).getIconUrl())
        .into(app3Image);
        startAnimations();
      } catch (Exception e) {
      }
      new AppUtils().sortApps(fullScreenAds);
      // Pick the first full screen ad whose app is not installed yet
      for (int i = 0; i < fullScreenAds.size(); i++) {
        if (!AppUtils.isAppInstalled(fullScreenAds.get(i).getPackageName(),getApplicationContext())) {
          adBannerUrl = fullScreenAds.get(i).getBanner();
          adPackageName = fullScreenAds.get(i).getPackageName();
          break;
        }
      }
      // Whether a full-screen ad or an interstitial is shown depends on the FULL chart (fullAds)
      // being non-empty, not on fullScreenAds.
      if (fullAds.size() > 0) {
        showFullScreenAd();
      } else {
      	loadInterstitial();
      }
    }
  }

  public void startAnimations() {
  	// One Animation object is shared by all three icons, so they zoom together.
  	Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoomin);
  	app1Image.setAnimation(animation);
  	app2Image.setAnimation(animation);
  	app3Image.setAnimation(animation);
  }

  public void openMarket(String id) {
    Intent intent = new Intent(Intent.ACTION_VIEW,
        Uri.parse(String.format("market://details?id=%1$s", id)));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  @Override
  public void onBackPressed() {
    Intent intent = new Intent(this, MainadActivity.class);
    startActivity(intent);
    mainAdOpened = false;
    interstitialShown = false;
  }

  @Override
  public void onAdClicked(Ad ad) {
  }

  @Override
  public void onAdLoaded(Ad ad) {
    interstitialAd.show();
  }
  
  @Override
  public void onError(Ad ad, AdError error) {
    // On the first interstitial error only, it falls back to FullScreenAd, and only if the device
    // is still online.
    if (!interstitialShown) {
      if (AppUtils.isOnline(getApplicationContext())) {
        showFullScreenAd();
      }
      interstitialShown = true;
    }
  }

  @Override
  public void onInterstitialDismissed(Ad ad) {
  }

  @Override
  public void onInterstitialDisplayed(Ad ad) {
  }

  @Override
  protected void onDestroy() {
    // Releases the ads, whose listeners hold this screen.
    if (bannerAd != null)
      bannerAd.destroy();
    if (interstitialAd != null)
      interstitialAd.destroy();
    super.onDestroy();
  }

  private void loadInterstitial() {
    // This activity is the listener, so onAdLoaded and onError above receive this ad's results.
    interstitialAd = new InterstitialAd(getApplicationContext(),
        "FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
    interstitialAd.setAdListener(this);
    interstitialAd.loadAd();
  }
}
