/*
 * Handles Firebase Cloud Messaging callbacks. A message that carries a notification body is shown
 * as a system notification, and tapping it opens FingerPrintActivity. Any other message is only
 * logged by sender. A new registration token is stored through UserDataManager, but only when
 * Google Play services report themselves available.
 */
package com.torteza.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.torteza.R;
import com.torteza.ui.activities.FingerPrintActivity;
import com.torteza.utils.UserDataManager;
import com.torteza.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MESSAGGIO", remoteMessage.getFrom());

        // Both checks are needed because sendNotification calls getNotification() again without a
        // null check; the title may still be null.
        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
            Log.e("FIREBASE", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage);
        }

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param remoteMessage FCM message received.
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        // The launcher bitmap is decoded again for every message, for use as the large icon.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        Intent intent = new Intent(this, FingerPrintActivity.class);
        // If FingerPrintActivity is already in the task, CLEAR_TOP closes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every notification uses the same request code and an equal intent, so they share one
        // PendingIntent, and FLAG_ONE_SHOT lets it be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // On API 26 and above this id must match the channel created below, or the notification is
        // not shown.
        String channelId = "channel_id";
        NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setContentInfo(remoteMessage.getNotification().getTitle())
                .setLargeIcon(bitmap)
                .setColor(Color.RED)
                .setLights(Color.RED, 1000, 300)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(Notification.PRIORITY_MAX) // deprecated in API 26, still used below 26
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setGroup("com.torteza.WORK")
                .setGroupSummary(true);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // Channels exist only from API 26. Creating a channel whose id already exists keeps the
        // user's settings, so the lights and vibration set here apply only the first time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, "channel_name", NotificationManager.IMPORTANCE_DEFAULT);
            // Configure the notification channel.
            mChannel.setDescription("channel description");
            mChannel.setShowBadge(true);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(mChannel);
        }

        // The fixed id 0 means each new message replaces the notification shown before it rather
        // than adding another.
        notificationManager.notify(0, notifBuilder.build());
    }


    @Override
    public void onNewToken(@NonNull String token) {
        UserDataManager usrDataMgr = UserDataManager.getInstance(this);
        super.onNewToken(token);
        Log.d("NEW_TOKEN", "new token received");

        // If the result is anything other than SUCCESS, the new token is not stored.
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int firebaseAvailable = availability.isGooglePlayServicesAvailable(this);
        Log.d("DEVICE_ID", Utils.getDeviceId(this));
        if (firebaseAvailable == ConnectionResult.SUCCESS) {
            usrDataMgr.setNotificationToken(token);
        }
    }
}
