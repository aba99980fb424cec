/*
 * Integer codes shared across the app: a tab index, request and result codes, payment kinds and
 * order status values.
 */
package com.teltaza.delivery.utils

object Constant {
    const val KEY_TAB_NEW_ORDER = 0

    const val REQUEST_CODE_ORDER_DETAILS = 7001
    const val REQUEST_PERMISSION_CALL = 7002
    const val RESULT_CODE_ON_THE_WAY = 5001
    const val RESULT_CODE_DELIVERED = 5002
    const val RESULT_CODE_OUT_FOR_DELIVERY = 5003

    const val KEY_CASH_PAYMENT = 1
    const val KEY_CARD_PAYMENT = 2

    /**
     * Order status codes start at 2, and 2 and 3 overlap with other groups here, so a value is
     * only meaningful alongside the field it came from.
     */
    const val KEY_ORDER_PROCESSING = 2
    const val KEY_ORDER_ON_THE_WAY = 3
    const val KEY_ORDER_OUT_FOR_DELIVERY = 4
    const val KEY_ORDER_DELIVERED = 5
    const val KEY_ORDER_CANCELLED = 6
    const val KEY_ORDER_REJECT = 7
}
