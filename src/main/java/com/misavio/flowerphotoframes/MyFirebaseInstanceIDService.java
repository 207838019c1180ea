package com.misavio.flowerphotoframes;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Receives Firebase token refreshes; the token is only logged.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

  @Override
  public void onTokenRefresh() {

    // Get updated InstanceID token.
    String refreshedToken = FirebaseInstanceId.getInstance().getToken();
    Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

    sendRegistrationToServer(refreshedToken);
  }

  private void sendRegistrationToServer(String token) {
    // Intentionally empty: the token is not sent anywhere.
  }
}
