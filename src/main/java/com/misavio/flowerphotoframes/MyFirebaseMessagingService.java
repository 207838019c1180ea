/*
 * Turns each incoming Firebase message into a notification. It reads message, image,
 * AnotherActivity, package_name and title from the data payload, and downloads the image before
 * building the notification. Tapping the notification opens HomeActivity with these values as
 * extras, and HomeActivity may pass them on to AnotherActivity.
 */
package com.misavio.flowerphotoframes;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	  /**
	   * Holds the bitmap for the latest message. It is overwritten on every message and is null
	   * when the download fails.
	   */
	  Bitmap notificationImage;

	  @Override
	  public void onMessageReceived(RemoteMessage remoteMessage) {
	    Log.d("FirebaseMessageService", "From: " + remoteMessage.getFrom());

	    // Check if message contains a data payload
	    if (remoteMessage.getData().size() > 0) {
	      Log.d("FirebaseMessageService", "Message data payload: " + remoteMessage.getData());
	    }

	    // Check if message contains a notification payload
	    if (remoteMessage.getNotification() != null) {
	      Log.d("FirebaseMessageService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
	    }

	    // Received a message.
	    String message = remoteMessage.getData().get("message");
	    String image = remoteMessage.getData().get("image");
	    String anotherActivity = remoteMessage.getData().get("AnotherActivity");
	    String package_name = remoteMessage.getData().get("package_name");
	    String title = remoteMessage.getData().get("title");

	    // Associate the downloaded bitmap first
	    notificationImage = downloadBitmap(image);

	    // Create & Show notification
	    showNotification(message, notificationImage, anotherActivity, image, package_name,title);
	  }

	  private void showNotification(String message, Bitmap image, String anotherActivity, String image_uri, String package_name,String title) {

	    Intent intent = new Intent(this, HomeActivity.class);
	    // CLEAR_TOP closes any screens above an open HomeActivity, so the tap returns to it.
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    // These keys are the ones HomeActivity.onCreate reads. "message" is added as an extra but
	    // is not read there.
	    intent.putExtra("AnotherActivity",anotherActivity);
	    intent.putExtra("image",image_uri);
	    intent.putExtra("message",message);
	    intent.putExtra("package_name",package_name);

	    // Request code 0 and notification id 0 are fixed, so each message replaces the previous
	    // notification, and FLAG_UPDATE_CURRENT gives its pending intent this message's extras.
	    PendingIntent pendingIntent =
	            PendingIntent.getActivity(
	                    this,
	                    0,
	                    intent,
	                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

	    Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

	    // The same bitmap is used as both the large icon and the expanded picture.
	    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
	            .setLargeIcon(image)
	            .setSmallIcon(R.drawable.icn)
	            .setContentText(message)
	            .setContentTitle(title)
	            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image))
	            .setAutoCancel(true)
	            .setSound(notificationSound)
	            .setContentIntent(pendingIntent);

	    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

	    notificationManager.notify(0, notificationBuilder.build());
	  }

	  /**
	   * Returns null on any failure, including a null url.
	   */
	  public Bitmap downloadBitmap(String url) {
	    try {
	      // A null or malformed URL throws here, and the catch below turns that into a null
	      // return; decodeStream also returns null for data that is not an image.
	      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
	      connection.setDoInput(true);
	      connection.connect();
	      InputStream input = connection.getInputStream();
	      Bitmap bmp = BitmapFactory.decodeStream(input);
	      input.close();
	      connection.disconnect();
	      return bmp;
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return null;
	  }

}
