/*
 * Holds one order's full details: its items, customer, date and time, charges, and delivery and
 * branch addresses.
 */
package com.teltaza.delivery.model.response

/**
 * Status, payment mode, amounts and addresses are vars, so they can change; the rest stays fixed.
 */
data class OrderDetailsResponse(
    val itemList: ArrayList<OrderItem>,
    val orderId : Int,
    val ordernumber : String,
    val customerName : String,
    val phone : String,
    val orderdate : String,
    val ordertime : String,
    val image : String,
    var paymentmode :Int,
    var status : Int,
    var deliveryCharge: Float,
    var tax: Float,
    var netpayable: Float,
    var totalPrice: Float,
    var deliveryAddress: Address,
    var branchAddress: BranchAddress
)
