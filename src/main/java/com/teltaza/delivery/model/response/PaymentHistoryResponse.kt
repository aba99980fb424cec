/*
 * Holds cash, online and grand payment totals, each kept as a string.
 */
package com.teltaza.delivery.model.response

data class PaymentHistoryResponse(
    val cashTotal: String,
    val onlineTotal: String,
    val grandTotal: String
)
