package com.misavio.flowerphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * The house ad: the banner of the full-screen ad that HomeActivity picked from the charts, over the
 * whole screen. A tap opens that app's store page and Close leaves; with no banner it leaves at
 * once.
 */
public class FullScreenAd extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The address is a static set by HomeActivity; with none picked, leave before
		// setContentView so no empty screen shows.
		if (HomeActivity.adBannerUrl == null) {
			finish();
			return;
		}
		setContentView(R.layout.fullscreen_ad);

		ImageView banner = (ImageView) findViewById(R.id.banner);
		Picasso.with(this).load(HomeActivity.adBannerUrl).into(banner);
		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// adPackageName is read at tap time, not when the screen opened.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(
						"market://details?id=%1$s", HomeActivity.adPackageName)));
				startActivity(intent);
			}
		});

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only Close finishes; a banner tap leaves this screen open under the store page.
				finish();
			}
		});
	}
}
