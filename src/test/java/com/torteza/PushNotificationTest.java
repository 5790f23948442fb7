/*
 * Calls the Firebase messaging service's callbacks directly with hand-built messages and tokens.
 * message builds a RemoteMessage from a Bundle using the gcm.n keys of a notification payload,
 * with the body optional. The tests then read what NotificationManager posted. A message with a
 * body becomes a notification on channel_id that opens fingerprint unlock, and one without a body
 * posts nothing. A new token is not stored when Play Services are missing.
 */
package com.torteza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.torteza.service.AppFirebaseMessagingService;
import com.torteza.ui.activities.FingerPrintActivity;
import com.torteza.utils.UserDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushNotificationTest extends AppTestCase {

    private static RemoteMessage message(String body) {
        Bundle data = new Bundle();
        data.putString("from", "backend");
        // Marks the bundle as carrying a notification payload, so the title and body are read from
        // the gcm.n keys.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "New certificate");
        if (body != null) {
            data.putString("gcm.n.body", body);
        }
        return new RemoteMessage(data);
    }

    private AppFirebaseMessagingService service() {
        // create() runs onCreate, so the service is set up before its callbacks are invoked
        // directly.
        return Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
    }

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    @Test
    public void messageIsShownAndOpensFingerprintUnlock() {
        service().onMessageReceived(message("Your exam results are ready"));

        // The notification is looked up by id 0, which is where the service posted it.
        Notification notification = shadowOf(notifications()).getNotification(0);
        assertEquals("channel_id", notification.getChannelId());
        assertEquals("New certificate", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your exam results are ready", notification.extras.getString(Notification.EXTRA_TEXT));
        // The tap intent is a PendingIntent, and its saved intent shows which activity it starts.
        assertEquals(FingerPrintActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void messageWithoutBodyShowsNothing() {
        service().onMessageReceived(message(null));

        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void newTokenIsNotStoredWithoutPlayServices() {
        service().onNewToken("push-token-2");

        assertNull(UserDataManager.getInstance(app).getNotificationToken());
    }
}
