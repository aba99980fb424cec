/*
 * String keys for passing arguments and an intent action name, kept in one place.
 */
package com.teltaza.delivery.utils

object BundleArguments {
    const val ARG_ORDER_ID = "order_id"
    const val KEY_NAME = "name"
    const val ACTION_INTENT_ORDER_DELIVERED = "action.intent.order.delivered"
}
