package com.misavio.flowerphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Opened from a push message: shows the picture at its "image" extra, and a tap opens the store
 * page of its "package_name" extra.
 */
public class AnotherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.another);

		// Read once and captured by the listener; without the extra this is null and the store
		// address ends in "null".
		final String packageName = getIntent().getStringExtra("package_name");
		ImageView image = (ImageView) findViewById(R.id.image);
		// Picasso loads off the main thread, so the view stays empty until the picture arrives or
		// the load fails.
		Picasso.with(this).load(getIntent().getStringExtra("image")).into(image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(
						"market://details?id=%1$s", packageName)));
				startActivity(intent);
			}
		});
	}
}
