/*
 * Lets the user pick one photo, from the camera or the gallery, and then go on to ThemeActivity. A
 * tap on photoButton builds and shows a two-item source dialog. The choice starts a capture or a
 * content-picker activity with request code 0 or 1. onActivityResult decodes the result into
 * cameraBitmap or galleryBitmap and, while imagePickPending is set, shows it and stores it in the
 * static selectedBitmap, which the frame tap checks before moving on. photoPath and
 * imagePickPending are saved and restored, so a camera result that arrives after recreation can
 * still find its file. A Facebook banner fills the bottom slot, and a Google Mobile Ads banner is
 * loaded if that banner fails.
 */
package com.misavio.flowerphotoframes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;

public class SelectphotoActivity extends android.support.v7.app.AppCompatActivity {

	ImageView frameImage, photoButton;
	private AlertDialog sourceDialog;
	/**
	 * Raised when the user opens the source dialog; a returned image is only shown and stored
	 * while it is true, and it is saved across recreation with photoPath.
	 */
	boolean imagePickPending = false;
	/**
	 * Static counter that names each camera file. It starts at 0 in each new process, so a capture
	 * can reuse the name of an earlier run's file, which the camera branch deletes first.
	 */
	public static int photoCount = 0;
	/**
	 * Absolute path of the file the camera is asked to write. onActivityResult decodes from this
	 * path instead of the result intent, which is why it must survive recreation.
	 */
	String photoPath;
	Uri photoUri;
	/**
	 * Static, so these bitmaps outlive this activity instance. Only selectedBitmap gates the frame
	 * tap, and onCreate clears it each time the screen is created.
	 */
	static Bitmap cameraBitmap, galleryBitmap, selectedBitmap;

	private ShareActionProvider shareProvider;
	AdView adView;
	com.facebook.ads.AdView fbAdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A pick that was under way when the system made this screen again goes on.
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
			imagePickPending = savedInstanceState.getBoolean("imagePickPending");
		}
		// Any inflation error is ignored and creation carries on with the lookups below.
		try {
			setContentView(R.layout.frame);
		} catch (Exception e) {
		}
		
		try {
			// The Facebook banner is built in code and added to botmainlay with full width,
			// wrapped height and bottom alignment.
			fbAdView = new com.facebook.ads.AdView(this,
					"YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

			final RelativeLayout mainLay = (RelativeLayout) findViewById(R.id.botmainlay);
			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			mainLay.addView(fbAdView, adParams);

			fbAdView.setAdListener(new AdListener() {
				@Override
				public void onError(Ad ad, AdError error) {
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
				}

				@Override
				public void onAdClicked(Ad ad) {
				}
			});

			// Request an ad
			fbAdView.loadAd();
		} catch (Exception e) {
			e.printStackTrace();
			// The same Google fallback runs when building or adding the Facebook banner throws,
			// for example when botmainlay is not in the layout.
			try {
				adView = (AdView) findViewById(R.id.adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			} catch (Exception ex) {
				e.printStackTrace();
			}

		}

		// Cleared on every creation, so a bitmap from an earlier visit cannot let the frame tap
		// proceed before a new pick.
		selectedBitmap = null;

		frameImage = (ImageView) findViewById(R.id.frame);

		// The support action bar gets the red background, and its home/up button is turned on.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ee0000")));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		frameImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Going on to ThemeActivity needs a picked image; without one only a toast
					// appears.
					if (selectedBitmap == null) {
						Toast.makeText(SelectphotoActivity.this,
								"Please select Image", Toast.LENGTH_SHORT).show();
					} else {
						Intent i = new Intent(getApplicationContext(),
								ThemeActivity.class);
						startActivity(i);
					}
				} catch (Exception e) {
				}

			}
		});

		photoButton = (ImageView) findViewById(R.id.imageView11);

		photoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The flag is raised before the dialog opens so that the result handler accepts
				// the image that comes back.
				imagePickPending = true;
				// The dialog is rebuilt on each tap; sourceDialog only holds it long enough to
				// show it.
				buildSourceDialog();
				sourceDialog.show();
			}
		});

		// The zoom-in animation plays once on the photo button at creation, and a failure to start
		// it is ignored.
		Animation zoomIn = AnimationUtils.loadAnimation(this, R.anim.zoomin);

		try {
			photoButton.startAnimation(zoomIn);
		} catch (Exception e) {

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menushare, menu);
		MenuItem item = menu.findItem(R.id.menu_share);
		// The cast relies on the menu_share item in menushare declaring a support
		// ShareActionProvider; the provider gets the fixed text intent from createShareIntent.
		shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
		shareProvider.setShareIntent(createShareIntent());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the about and like items are handled here. Other ids, including home/up, go to the
		// superclass, whose return value is passed on.
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.aboutus:
			// startActivity throws when no app handles ACTION_VIEW; the catch keeps that from
			// closing the screen.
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

	/**
	 * Builds a plain-text ACTION_SEND intent with a fixed subject and a store link; it carries no
	 * image.
	 */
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

	/**
	 * Item index 0 is Camera and 1 is Gallery, and these indices become request codes 0 and 1,
	 * which onActivityResult checks.
	 */
	private void buildSourceDialog() {
		String[] sources = new String[] { "Camera", "Gallery" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, sources);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Image");
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {

					// Camera
					String path = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
							+ "/picFolder/";

					// Makes the folder under the public Pictures directory if needed; mkdirs just
					// returns false when it already exists.
					new File(path).mkdirs();

					// Example: with photoCount at 2, the next capture goes to picFolder/3.jpg.
					photoCount = photoCount + 1;

					photoPath = path + photoCount + ".jpg";
					File file = new File(photoPath);
					// A file already there with the same number is removed so the camera writes a
					// fresh one. A failure to create the file is ignored, and the capture still
					// starts.
					if (file.exists()) {
						file.delete();
					}

					try {
						file.createNewFile();
					} catch (IOException e) {
					}

					// The file Uri is passed as EXTRA_OUTPUT, so the camera writes the full image
					// to photoPath and the result intent for code 0 is not read.
					photoUri = Uri.fromFile(file);
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(intent, 0);

				} else {

					// Gallery
					Intent intent = new Intent();
					// Any image type is accepted, and the chooser lets the user pick which app
					// supplies it.
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(intent,
							"Complete action using"), 1);

				}
			}
		});
		sourceDialog = builder.create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK, such as a cancel, change nothing. Code 0 reads
		// photoPath, and code 1 reads the Uri in data.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// Default options decode at full size. On OutOfMemoryError the decode is tried once
			// more after a GC hint, and if that also fails the assignment never happens and
			// cameraBitmap keeps its previous value.
			BitmapFactory.Options options = new BitmapFactory.Options();

			try {
				cameraBitmap = BitmapFactory.decodeFile(photoPath, options);
			} catch (OutOfMemoryError er) {
				er.printStackTrace();
				System.gc();
				try {
					cameraBitmap = BitmapFactory.decodeFile(photoPath,
							options);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}

			// Only a result that follows a tap on the photo button replaces the preview and
			// selectedBitmap.
			if (imagePickPending) {
				photoButton.setImageBitmap(cameraBitmap);
				selectedBitmap = cameraBitmap;
			}
		}

		else if (requestCode == 1 && resultCode == RESULT_OK) {
			Uri chosenImageUri = data.getData();

			// A null Uri leaves everything as it was. Other exceptions while reading the Uri are
			// caught below and reported with a toast.
			if (chosenImageUri != null) {
				try {
					// Same single retry after OutOfMemoryError as the camera path, here through
					// the content resolver.
					try {
						galleryBitmap = MediaStore.Images.Media.getBitmap(
								this.getContentResolver(), chosenImageUri);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						System.gc();

						try {
							galleryBitmap = MediaStore.Images.Media.getBitmap(
									this.getContentResolver(), chosenImageUri);
						} catch (OutOfMemoryError err) {
							err.printStackTrace();
						}

					}
					if (imagePickPending) {
						photoButton.setImageBitmap(galleryBitmap);
						selectedBitmap = galleryBitmap;
					}

				} catch (Exception exc) {

					exc.printStackTrace();
					Toast.makeText(this, "Image could not be loaded", Toast.LENGTH_SHORT).show();
				}
			}

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only these two values are kept across recreation; the bitmaps live in static fields and
		// are not written to the bundle.
		outState.putString("photoPath", photoPath);
		outState.putBoolean("imagePickPending", imagePickPending);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// fbAdView is only set inside a try in onCreate, and stays null if that constructor threw.
		if (fbAdView != null)
			fbAdView.destroy();
		super.onDestroy();
	}

}
