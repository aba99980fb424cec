/*
 * Describes one ordered item; both prices are typed Any, so readers must check their runtime type.
 */
package com.teltaza.delivery.model.response

data class OrderItem(
    val selectedQty: Int,
    val name : String,
    val image : String,
    var offerPrice : Any,
    var actualPrice : Any
)
