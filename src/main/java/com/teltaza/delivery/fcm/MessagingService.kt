/*
 * Handles Firebase Cloud Messaging events by saving each new device token and turning data
 * messages into a local notification. A message is handled only when its data has a "message" key.
 * onMessageReceived parses that value with Gson and creates the notification channel on Android 8
 * and later. It then builds a back stack to HomeActivity, but only for a logged-in user.
 * show_notification posts a fixed title and body from string resources and then plays the default
 * notification sound. notificationManager is assigned in onMessageReceived before
 * setupNotificationChannels reads it, so that order must be kept.
 */
package com.teltaza.delivery.fcm

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.teltaza.delivery.R
import com.teltaza.delivery.data.PreferenceData
import com.teltaza.delivery.ui.activity.home.HomeActivity

class MessagingService : FirebaseMessagingService() {
    /**
     * lateinit, so reading it before onMessageReceived assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var notificationManager: NotificationManager
    private lateinit var mPreferenceData: PreferenceData


    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.i("test", "token$token")
        // Saved through PreferenceData so the token is available after this service stops.
        mPreferenceData = PreferenceData(this)
        mPreferenceData.setDeviceToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.i("test", remoteMessage.data.toString())


        // Messages without a "message" data key produce no notification at all.
        if (remoteMessage.data.containsKey("message")) {

            Log.i("test", remoteMessage.data["message"])

            mPreferenceData = PreferenceData(applicationContext)

            // The value must be JSON whose keys match FCMModel's fields: title, body and
            // notificationType.
            val fcmModel: FCMModel = Gson().fromJson(remoteMessage.data["message"], FCMModel::class.java)

            notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only from API 26, which is why the @TargetApi(26) method is called
            // behind this check.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                setupNotificationChannels()
            }
            val stackBuilder = TaskStackBuilder.create(this)
            var intent: Intent? = null


            // For a logged-out user no intent is added, so intentCount stays 0 and no notification
            // is posted.
            if (mPreferenceData.isLogin()) {
                stackBuilder.addParentStack(
                    HomeActivity::class.java
                )
                intent = Intent(applicationContext, HomeActivity::class.java)
            }

            if (intent != null) stackBuilder.addNextIntent(intent)
            // The badge count is always 1 and the ID always 0, so each new notification replaces
            // the one before it.
            if (stackBuilder.intentCount > 0) show_notification(1, 0, stackBuilder)
        }
    }

    /**
     * IMPORTANCE_LOW means the channel makes no sound of its own.
     */
    @TargetApi(26)
    private fun setupNotificationChannels() {
        val adminChannelName: CharSequence = getString(R.string.fcm_channel_name)
        val adminChannelDescription = getString(R.string.fcm_channel_description)
        val adminChannel = NotificationChannel(
            resources.getString(R.string.fcm_channel_id),
            adminChannelName,
            NotificationManager.IMPORTANCE_LOW
        )
        adminChannel.description = adminChannelDescription
        adminChannel.enableLights(true)
        adminChannel.lightColor = Color.RED
        adminChannel.setShowBadge(true)
        adminChannel.enableVibration(true)
        notificationManager.createNotificationChannel(adminChannel)
    }

    private fun show_notification(badgeCount: Int, notificationID: Int, stackBuilder: TaskStackBuilder) {

        val mNotificationTitle = resources.getString(R.string.app_name)
        val mNotificationBody = resources.getString(R.string.fcm_message)

        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent and updates its
        // extras each time.
        val resultPendingIntent = stackBuilder.getPendingIntent(
            0,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val builder = NotificationCompat.Builder(
            this,
            resources.getString(R.string.fcm_channel_id)
        )
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(mNotificationTitle)
            .setContentText(mNotificationBody)
            .setAutoCancel(true)
            .setContentIntent(resultPendingIntent)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            .setNumber(badgeCount)
            .setVibrate(longArrayOf(1000, 1000, 1000))
        val mNotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.notify(notificationID, builder.build())
        // The sound is played directly because the low-importance channel stays silent on Android
        // 8 and later.
        playNotificationSound()
    }

    private fun playNotificationSound() {
        try {
            val notification: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val r: Ringtone = RingtoneManager.getRingtone(applicationContext, notification)
            r.play()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
