/*
 * Pairs a presenter that loads one user's completed orders with a view that receives an
 * OrdersResponse through the shared base request contract.
 */
package com.teltaza.delivery.ui.fragment.orders.completed

import com.teltaza.delivery.base.BaseRequestPresenter
import com.teltaza.delivery.base.BaseRequestView
import com.teltaza.delivery.model.response.OrdersResponse

interface CompletedOrdersContract {

    interface Presenter : BaseRequestPresenter {
        fun completedOrders(userId: Int)
    }

    interface View : BaseRequestView<OrdersResponse, Presenter>

}
