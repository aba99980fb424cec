/*
 * Pairs the join screen with its presenter: the view receives JoinResponse results, and the
 * presenter takes the four registration fields, each of them nullable.
 */
package com.teltaza.delivery.ui.activity.join

import com.teltaza.delivery.base.BaseRequestPresenter
import com.teltaza.delivery.base.BaseRequestView
import com.teltaza.delivery.model.response.JoinResponse

interface JoinContract {

    interface View : BaseRequestView<JoinResponse,Presenter>

    interface Presenter : BaseRequestPresenter {
        fun userJoin(name: String?, email: String?, phone: String?, password: String?)
    }
}
