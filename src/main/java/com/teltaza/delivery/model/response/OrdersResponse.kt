/*
 * Carries two separate lists of Orders, one named as the rejected orders.
 */
package com.teltaza.delivery.model.response

data class OrdersResponse(
    val orderList: ArrayList<Orders>,
    val rejectedList: ArrayList<Orders>
)
