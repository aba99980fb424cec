/*
 * Defines the contract between the order details screen and its presenter, which loads order
 * details, accepts or rejects an order, and changes an order's status, reporting each result back
 * to the view.
 */
package com.teltaza.delivery.ui.activity.order

import com.teltaza.delivery.base.BaseRequestMultiResponseView
import com.teltaza.delivery.base.BaseRequestPresenter
import com.teltaza.delivery.model.response.OrderApproveResponse
import com.teltaza.delivery.model.response.OrderDetailsResponse

interface OrderDetailsContract {
    /**
     * The Int type argument is the key the presenter passes to the shared start, stop and error
     * callbacks so the view can tell the three requests apart.
     */
    interface View : BaseRequestMultiResponseView<Presenter, Int> {

        fun orderDetailsSuccess(response: OrderDetailsResponse)
        fun orderApproveSuccess(response: OrderApproveResponse)
        fun orderStatusChangeSuccess(response: OrderApproveResponse)
    }

    interface Presenter : BaseRequestPresenter {
        fun orderDetails(orderId: Int)
        fun userOrdersApprove(userId: Int, orderId: Int,accept:Boolean)
        fun orderStatusChange(userId: Int, orderId: Int,status:Int,time:String)
    }
}
