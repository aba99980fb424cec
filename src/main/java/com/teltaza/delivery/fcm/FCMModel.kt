/*
 * Holds the title, body and notification type that Gson reads from a push message's JSON text.
 */
package com.teltaza.delivery.fcm

data class FCMModel(
    val title: String,
    val body: String,
    val notificationType: String
)
