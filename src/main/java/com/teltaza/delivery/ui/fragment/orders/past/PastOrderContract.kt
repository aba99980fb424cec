package com.teltaza.delivery.ui.fragment.orders.past

import com.teltaza.delivery.base.BaseRequestPresenter
import com.teltaza.delivery.base.BaseRequestView
import com.teltaza.delivery.model.response.OrdersResponse

/**
 * This specifies the contract between the view and the presenter.
 */
interface PastOrderContract {

    interface View : BaseRequestView<OrdersResponse, Presenter>

    interface Presenter : BaseRequestPresenter {

        /**
         * Results come back through the View's BaseRequestView callbacks.
         */
        fun pastOrders(userId: Int)
    }
}
