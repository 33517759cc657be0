/*
 * Feeds GCM messages into the app and checks the notification that results. push delivers a
 * bundle, confirms that the receiver started GcmIntentServiceV1, runs that service by hand and
 * then polls the NotificationManager shadow. message builds a payload with a distinct messageTime
 * per call. The tests check the notification's title and the intent saved in its content
 * PendingIntent; the target activity depends on whether the app is flagged as running.
 */
package com.fenbetor.sastasundar.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.fenbetor.sastasundar.AppTest;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class PushMessageTest extends AppTest {

    /** GCM delivers the message; the receiver starts the service, which posts the notification. */
    private static List<Notification> push(Bundle data) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        GoogleCloudMessaging.deliver(app, data);
        // The receiver's work is queued on the main looper, so it is idled before the started
        // service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentServiceV1.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run a started service on its own: building it and calling
        // startCommand runs onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(GcmIntentServiceV1.class, started).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls up to 250 times with 20 ms sleeps, about 5 s. It returns the list even if it is
        // still empty, which the no-title test relies on.
        for (int i = 0; i < 250 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(manager).getAllNotifications();
    }

    private static Bundle message(String title) {
        Bundle data = new Bundle();
        // nanoTime gives each message a time no other message in the run shares.
        data.putString("messageTime", String.valueOf(System.nanoTime()));
        data.putString("title", title);
        data.putString("message", "Flat 20% off on vitamins");
        data.putString("mainKey", "ENTRY_FROM_PUSH");
        data.putString("subKey", "KNOWLEDGE_INFO_LANDING");
        return data;
    }

    @Test
    public void messageBuildsNotificationThatOpensTheAppWithThePayload() throws Exception {
        List<Notification> shown = push(message("Offer"));
        assertEquals(1, shown.size());
        assertEquals("Offer", shadowOf(shown.get(0)).getContentTitle());
        // getSavedIntent reads the intent the PendingIntent wraps, which is where the payload
        // bundle and target activity are checked.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("com.fenbetor.sastasundar.ui.base.MainActivity", open.getComponent().getClassName());
        assertEquals("KNOWLEDGE_INFO_LANDING", open.getBundleExtra("pushBundle").getString("subKey"));
    }

    @Test
    public void whileTheAppRunsTheNotificationOpensThePushRouter() throws Exception {
        // The flag is the string "TRUE"; with it set, the same message opens PushDummyActivity
        // instead of MainActivity.
        AppGlobalInstance.setAppIsRunning(RuntimeEnvironment.getApplication(), "TRUE");
        Intent open = shadowOf(push(message("Offer")).get(0).contentIntent).getSavedIntent();
        assertEquals("com.fenbetor.sastasundar.ui.base.PushDummyActivity", open.getComponent().getClassName());
    }

    @Test
    public void messageWithoutTitleIsIgnored() throws Exception {
        // An empty title posts nothing, so this call runs the full poll of about 5 s before
        // returning the empty list.
        assertTrue(push(message("")).isEmpty());
    }
}
