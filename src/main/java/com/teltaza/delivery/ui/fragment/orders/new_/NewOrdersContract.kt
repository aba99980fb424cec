/*
 * Defines the contract between the new-orders screen and its presenter. The presenter loads a
 * user's orders and submits accept or reject decisions. The view gets each kind of result through
 * its own success callback, and its request events carry an Int id.
 */
package com.teltaza.delivery.ui.fragment.orders.new_

import com.teltaza.delivery.base.BaseRequestMultiResponseView
import com.teltaza.delivery.base.BaseRequestPresenter
import com.teltaza.delivery.model.response.OrderApproveResponse
import com.teltaza.delivery.model.response.OrdersResponse

interface NewOrdersContract {

    interface View : BaseRequestMultiResponseView<NewOrdersContract.Presenter, Int> {

        fun ordersSuccess(response: OrdersResponse)

        fun orderApproveSuccess(response: OrderApproveResponse)
    }

    interface Presenter : BaseRequestPresenter {
        fun userOrders(userId: Int)

        fun userOrdersApprove(userId: Int, orderId: Int, accept: Boolean)
    }
}
