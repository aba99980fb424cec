/*
 * Links the payment-history screen to its presenter, which fetches totals by user id and date
 * string and returns a PaymentHistoryResponse.
 */
package com.teltaza.delivery.ui.fragment.history

import com.teltaza.delivery.base.BaseRequestPresenter
import com.teltaza.delivery.base.BaseRequestView
import com.teltaza.delivery.model.response.PaymentHistoryResponse

interface PaymentHistoryContract {
    interface View : BaseRequestView<PaymentHistoryResponse, Presenter>

    interface Presenter : BaseRequestPresenter {
        fun userPaymentHistory(userId: Int, date: String)
    }
}
