/*
 * Summarises one order with its customer and address; only status is mutable.
 */
package com.teltaza.delivery.model.response

data class Orders(
    val id: Int,
    val userName: String,
    val orderNumber: String,
    val phone: String,
    var status: Int,
    val address: Address
)
