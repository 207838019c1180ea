/*
 * First screen of the app. On a first launch it shows a start button with terms and privacy links;
 * on later launches it hides them and moves on to HomeActivity by itself. The "isfirst" flag in
 * the default SharedPreferences drives this, and the start button writes false to it. On Android M
 * and later, or on any first launch, requestPermissions checks CAMERA and WRITE_EXTERNAL_STORAGE
 * and asks for those not granted. onRequestPermissionsResult then moves a returning user on or
 * shows the denied dialog. Older devices on later launches skip the check and go on after two
 * seconds on a background thread.
 */
package com.misavio.flowerphotoframes;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Splash extends Activity {

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	Button letsGoButton;
	TextView termsView, privacyView;
	public static boolean splashShown = false;
	/**
	 * Short names of permissions whose check returned false; its size is compared with the grant
	 * results.
	 */
	List<String> missingPermissions;
	boolean isFirstLaunch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);

		missingPermissions = new ArrayList<String>();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		letsGoButton = (Button) findViewById(R.id.letsgo);
		termsView = (TextView) findViewById(R.id.terms_and_conditions);
		privacyView = (TextView) findViewById(R.id.privacy);

		// Defaults to true, so a fresh install or cleared data counts as a first launch.
		isFirstLaunch = prefs.getBoolean("isfirst", true);

		letsGoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// commit writes the flag synchronously before HomeActivity starts, so every later
				// launch takes the automatic path.
				prefsEditor = prefs.edit();
				prefsEditor.putBoolean("isfirst", false);
				prefsEditor.commit();

				Intent mainIntent = new Intent().setClass(getBaseContext(),
						HomeActivity.class);
				startActivity(mainIntent);

				// Finishing removes the splash from the back stack, so back from HomeActivity does
				// not return here.
				finish();

			}
		});

		termsView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the browser is guarded so a device with no handler does not crash the
				// splash.
				try {
					Intent browserIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://www.example-studio.example/terms-and-conditions.html"));
					startActivity(browserIntent);
				} catch (Exception e) {

				}
			}
		});

		privacyView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent browserIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://www.example-studio.example/privacy-policy.html"));
					startActivity(browserIntent);
				} catch (Exception e) {

				}
			}
		});

		// Below API 23 runtime permissions do not apply, so a returning user sees no controls and
		// no check is made.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M && !isFirstLaunch) {

			letsGoButton.setVisibility(View.GONE);
			termsView.setVisibility(View.GONE);
			privacyView.setVisibility(View.GONE);

			Thread splashThread = new Thread() {
				@Override
				public void run() {
					try {
						// The two-second wait runs on its own thread to keep the UI thread free;
						// startActivity and finish are then called from that thread.
						sleep(2000);

						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
							requestPermissions();
						} else {
							if (!isFirstLaunch) {
								Intent mainIntent = new Intent().setClass(
										getBaseContext(), HomeActivity.class);
								startActivity(mainIntent);
							}
						}

						finish();
					}

					catch (Exception ex) {

					}

				}
			};
			splashThread.start();

		} else {

			if (!isFirstLaunch) {
				letsGoButton.setVisibility(View.GONE);
				termsView.setVisibility(View.GONE);
				privacyView.setVisibility(View.GONE);
			}

			// First-time users still need the start button, so their controls stay visible and
			// only the permission request is made.
			requestPermissions();

		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	private void requestPermissions() {

		// Collects the permission strings to request; checkPermission adds each one that is not
		// yet granted.
		List<String> permissionRequests = new ArrayList<String>();

		// A name is listed only when checkPermission returns false, meaning the permission is not
		// granted and no rationale is due; a denied permission that is due a rationale is
		// requested but not listed.
		if (!checkPermission(permissionRequests,
				Manifest.permission.CAMERA)) {
			missingPermissions.add("CAMERA");
		}

		if (!checkPermission(permissionRequests,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			missingPermissions.add("WRITE_EXTERNAL_STORAGE");
		}

		// Both branches send the same request with code 1, which onRequestPermissionsResult
		// matches.
		if (permissionRequests.size() > 0) {
			if (missingPermissions.size() > 0) {
				String missingPermissionsMessage = "You need to grant access to "
						+ missingPermissions.get(0);
				for (int i = 1; i < missingPermissions.size(); i++)
					missingPermissionsMessage = missingPermissionsMessage
							+ ", " + missingPermissions.get(i);
				ActivityCompat.requestPermissions(
						this,
						permissionRequests.toArray(new String[permissionRequests
								.size()]), 1);
			} else
				ActivityCompat.requestPermissions(
						this,
						permissionRequests.toArray(new String[permissionRequests
								.size()]), 1);
		} else {

			// With everything already granted, a returning user goes on after two seconds; a
			// first-time user stays until the start button is tapped.
			if (!isFirstLaunch) {

				Thread splashThread = new Thread() {
					@Override
					public void run() {
						try {
							sleep(2000);

							if (!isFirstLaunch) {
								Intent mainIntent = new Intent().setClass(
										getBaseContext(), HomeActivity.class);
								startActivity(mainIntent);
							}

							finish();
						}

						catch (Exception ex) {

						}

					}
				};
				splashThread.start();
			}

		}

	}

	/**
	 * Returns true when the permission is granted, or when it is not but a rationale should be
	 * shown. Any permission not granted is added to permissionRequests either way.
	 */
	private boolean checkPermission(List<String> permissionRequests,
			String manifestPermission) {

		if (ContextCompat.checkSelfPermission(this, manifestPermission) != PackageManager.PERMISSION_GRANTED) {
			permissionRequests.add(manifestPermission);

			if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
					manifestPermission))
				return false;
		}

		return true;

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 1: {
			int grantedCount = 0;
			// Grants are only counted when the result array has the same length as
			// missingPermissions, indexed by position. Example: with both listed and both granted,
			// grantedCount is 2 and matches; with none listed, 0 equals 0 and counts as success.
			if (grantResults.length == missingPermissions.size()) {

				for (int i = 0; i < missingPermissions.size(); i++) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
						grantedCount++;
				}
			}

			// A returning user moves on to HomeActivity, and the splash is finished as on the
			// other ways there.
			if (grantedCount == missingPermissions.size()) {
				// Permission Dialog events
				if (!isFirstLaunch) {
					Intent intent = new Intent(getBaseContext(),
							HomeActivity.class);
					startActivity(intent);
					finish();
				}

			} else
				showPermissionDeniedDialog();
		}
		}
	}

	/**
	 * Shown when the counted grants fall short. OK sends a returning user to HomeActivity without
	 * finishing the splash, and on a first launch it only closes the dialog.
	 */
	public void showPermissionDeniedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Sorry, Permissions Denied.");
		builder.setMessage("Sorry, This app may not work properly with out permissions. Please re-open the app & accept those permissions.");

		// Not cancelable, so the OK button is the only way to close it.
		builder.setCancelable(false);
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Permission Dialog events
				if (!isFirstLaunch) {
					Intent intent = new Intent(getBaseContext(),
							HomeActivity.class);
					startActivity(intent);
				}

			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
