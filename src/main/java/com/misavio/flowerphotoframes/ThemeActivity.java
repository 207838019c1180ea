/*
 * Shows eight theme images and opens MainActivity with the tapped image's index in a "pos" extra.
 * On creation it loads a Facebook interstitial with this activity as its listener, and the ad is
 * shown as soon as it loads. If that fails, onError loads a Google Mobile Ads interstitial
 * instead, at most once per process because interstitialRequested is static. A bottom Facebook
 * banner falls back to the layout's Google banner in the same way as on the photo screen. The
 * action bar, share menu and about and like items behave as in SelectphotoActivity.
 */
package com.misavio.flowerphotoframes;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ThemeActivity extends android.support.v7.app.AppCompatActivity implements
		InterstitialAdListener {

	ImageView themeImage1, themeImage2, themeImage3, themeImage4, themeImage5,
			themeImage6, themeImage7, themeImage8;

	Bundle extras;

	private ShareActionProvider shareProvider;
	AdView adView;
	com.facebook.ads.AdView fbBannerAd;

	private InterstitialAd adMobInterstitial;
	private com.facebook.ads.InterstitialAd fbInterstitial;
	/**
	 * Static, so after one Google interstitial request in this process, later Facebook failures on
	 * new instances do not request another.
	 */
	static boolean interstitialRequested = false;

	private void loadFbInterstitial() {
		// Built with the application context and this activity as listener. onAdLoaded shows it
		// right away, and onError starts the Google fallback.
		fbInterstitial = new com.facebook.ads.InterstitialAd(
				getApplicationContext(), "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
		fbInterstitial.setAdListener(ThemeActivity.this);
		fbInterstitial.loadAd();
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onAdLoaded(Ad ad) {
		// Only the interstitial reports here, since the banner has its own listener; the ad is
		// shown as soon as it is ready, without waiting for a user action.
		fbInterstitial.show();

	}

	@Override
	public void onError(Ad ad, AdError error) {
		// The Google interstitial shows itself through showAdMobInterstitial from its own
		// onAdLoaded; the listener is attached right after loadAd is called.
		if (!interstitialRequested) {
			try {
				adMobInterstitial = new InterstitialAd(
						ThemeActivity.this);
				adMobInterstitial
						.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
				AdRequest adRequest = new AdRequest.Builder().build();
				adMobInterstitial.loadAd(adRequest);
			} catch (Exception e) {
			}
			adMobInterstitial
					.setAdListener(new com.google.android.gms.ads.AdListener() {
						@Override
						public void onAdLoaded() {
							showAdMobInterstitial();
						}
					});
			interstitialRequested = true;
		}

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {

	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	public void showAdMobInterstitial() {
		// isLoaded guards show, so a call before the ad is ready does nothing.
		if (adMobInterstitial.isLoaded()) {
			adMobInterstitial.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.theme);
		} catch (Exception e) {
		}

		try {
			// The interstitial is started before the ad views are looked up. Any exception while
			// building it is dropped, and the screen still opens.
			loadFbInterstitial();
		} catch (Exception e) {
		}

		try {

			// Same bottom banner as the photo screen: full width, wrapped height, aligned to the
			// bottom of botmainlay.
			fbBannerAd = new com.facebook.ads.AdView(this,
					"YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

			final RelativeLayout mainLay = (RelativeLayout) findViewById(R.id.botmainlay);
			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			mainLay.addView(fbBannerAd, adParams);

			fbBannerAd.setAdListener(new AdListener() {
				@Override
				public void onError(Ad ad, AdError error) {
					// Ad error callback

					try {
						adView = (AdView) findViewById(R.id.adView);
						AdRequest adRequest = new AdRequest.Builder().build();
						adView.loadAd(adRequest);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onAdLoaded(Ad ad) {
					// Ad loaded callback
				}

				@Override
				public void onAdClicked(Ad ad) {
					// Ad clicked callback
				}
			});

			// Request an ad
			fbBannerAd.loadAd();

		} catch (Exception e) {
			e.printStackTrace();
			// The Google banner is also used when building or adding the Facebook banner throws.
			try {
				adView = (AdView) findViewById(R.id.adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			} catch (Exception ex) {
				e.printStackTrace();
			}

		}

		try {
			// The eight ids map in order to positions 0 to 7 passed to openImage.
			themeImage1 = (ImageView) findViewById(R.id.image1);
			themeImage2 = (ImageView) findViewById(R.id.image2);
			themeImage3 = (ImageView) findViewById(R.id.image3);
			themeImage4 = (ImageView) findViewById(R.id.image4);
			themeImage5 = (ImageView) findViewById(R.id.image5);
			themeImage6 = (ImageView) findViewById(R.id.image6);
			themeImage7 = (ImageView) findViewById(R.id.image7);
			themeImage8 = (ImageView) findViewById(R.id.image8);
		} catch (Exception e) {
		}

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ee0000")));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// All listeners are set in one try, so a null image view throws, and that image and the
		// ones after it get no listener; the exception is dropped.
		try {
			themeImage1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Example: image1 sends pos 0, and image8 sends pos 7.
					openImage(0);

				}
			});

			themeImage2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					openImage(1);

				}
			});

			themeImage3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					openImage(2);

				}
			});

			themeImage4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					openImage(3);

				}
			});

			themeImage5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					openImage(4);

				}
			});

			themeImage6.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					openImage(5);

				}
			});

			themeImage7.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					openImage(6);

				}
			});

			themeImage8.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					openImage(7);

				}
			});
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menushare, menu);
		MenuItem item = menu.findItem(R.id.menu_share);
		// Same share setup as SelectphotoActivity; the share text is fixed and holds no image.
		shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
		shareProvider.setShareIntent(createShareIntent());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// About and like open the browser with errors ignored; other ids, including home/up, go to
		// the superclass.
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.aboutus:
			try {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.example-studio.example"));
				startActivity(browserIntent);
			} catch (Exception e) {

			}

			break;
		case R.id.likeus:
			try {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://www.facebook.com/ExampleStudio"));
				startActivity(browserIntent);
			} catch (Exception e) {

			}

			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	private Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "FlowerPhotoFrames App");
		shareIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						"Please Download FlowerPhotoFrames App from Google Play: https://play.google.com/store/apps/details?id=com.misavio.flowerphotoframes");
		return shareIntent;
	}

	public void openImage(int pos) {
		// A fresh Bundle is made on each call and kept in the extras field, with the index under
		// the key "pos".
		Intent i = new Intent(getApplicationContext(), MainActivity.class);

		extras = new Bundle();

		extras.putInt("pos", pos);

		i.putExtras(extras);

		// No flags are set, so this activity stays on the back stack and back from MainActivity
		// returns to the theme list.
		startActivity(i);

	}

	@Override
	protected void onDestroy() {
		// fbBannerAd is only set inside a try in onCreate, and stays null if that failed.
		if (fbBannerAd != null)
			fbBannerAd.destroy();
		super.onDestroy();
	}

}
