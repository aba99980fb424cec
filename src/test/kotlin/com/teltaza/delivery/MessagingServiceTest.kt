/*
 * Checks the app's Firebase messaging service. A new token is stored as the device token and
 * appears on the backend account after login. A data message posts a notification only when it has
 * a message entry and a user is logged in. The service class is found through its manifest
 * registration for MESSAGING_EVENT and built by Robolectric. Notifications are read from the
 * shadow NotificationManager.
 */
package com.teltaza.delivery

import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.teltaza.delivery.ui.activity.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read returns the notifications posted so far.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * The payload is a JSON string under the message key. The test asserts that the posted content
     * text is the fcm_message string, not the payload's body.
     */
    private val newOrder = RemoteMessage.Builder("sender@example.com")
        .addData("message", """{"title":"New order","body":"ORD-301 is waiting","notificationType":"order"}""").build()

    /** The service the manifest registers for Firebase's messaging event, built as the host builds it. */
    private fun service(): FirebaseMessagingService {
        // single() fails the test unless exactly one service in this package is registered for the
        // action.
        val registered = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(registered.single().serviceInfo.name) as Class<FirebaseMessagingService>
        // create() runs onCreate before any event is delivered.
        return Robolectric.buildService(type).create().get()
    }

    @Before
    fun resetBackend() = backend.reset()

    @Test
    fun storesTheTokenAndNotifiesALoggedInUser() {
        service().onNewToken("device-token-1")
        assertEquals("device-token-1", preferences.getDeviceToken())
        logIn()
        assertEquals("device-token-1", backend.data.accounts[0].deviceId)

        // A message without the message key posts nothing.
        service().onMessageReceived(RemoteMessage.Builder("sender@example.com").addData("other", "x").build())
        assertTrue(notifications.isEmpty())
        service().onMessageReceived(newOrder)
        val posted = notifications.single()
        assertEquals(app.getString(R.string.fcm_channel_id), posted.channelId)
        assertEquals(app.getString(R.string.fcm_message), shadowOf(posted).contentText)
        // The last intent saved in the notification's PendingIntent targets HomeActivity, so
        // tapping it opens home.
        assertEquals(HomeActivity::class.java.name, shadowOf(posted.contentIntent).savedIntents.last().component!!.className)
    }

    @Test
    fun postsNothingWhenLoggedOut() {
        // No logIn here, so the same order message posts nothing.
        service().onMessageReceived(newOrder)
        assertTrue(notifications.isEmpty())
    }
}
