/*
 * Pairs a presenter that loads a user's delivery areas and saves chosen area ids with a view that
 * gets an Int request id in its shared callbacks and one success callback per request.
 */
package com.teltaza.delivery.ui.fragment.area

import com.teltaza.delivery.base.BaseRequestMultiResponseView
import com.teltaza.delivery.base.BaseRequestPresenter
import com.teltaza.delivery.model.response.DeliveryAreaResponse

interface DeliveryAreaContract {

    interface Presenter : BaseRequestPresenter {

        fun deliveryAreas(userId: Int)

        fun selectedArea(userId: Int, areas: ArrayList<Int>)
    }

    interface View : BaseRequestMultiResponseView<Presenter, Int> {

        fun deliveryAreaSuccess(response: DeliveryAreaResponse)

        fun selectedAreaSuccess(response: String)
    }
}
