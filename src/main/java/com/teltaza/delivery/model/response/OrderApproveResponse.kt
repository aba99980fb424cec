/*
 * Pairs an order id with its status, and status can change after construction.
 */
package com.teltaza.delivery.model.response

data class OrderApproveResponse(
    val orderId: Int,
    var status: Int
)
