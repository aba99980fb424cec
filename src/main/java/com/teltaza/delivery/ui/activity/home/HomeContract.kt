/*
 * Defines the home screen's view and presenter pair: the presenter sends logout and status-change
 * requests for a user, and the view's Int type argument tags each callback with a request code.
 */
package com.teltaza.delivery.ui.activity.home

import com.teltaza.delivery.base.BaseRequestMultiResponseView
import com.teltaza.delivery.base.BaseRequestPresenter

interface HomeContract {
    interface View : BaseRequestMultiResponseView<Presenter, Int> {
        fun userLogOutSuccess(response: String?)
        fun userStatusSuccess(response: String?)
    }

    interface Presenter : BaseRequestPresenter {
        fun logout(userId: Int)
        fun userStatusChange(userId: Int, type: Int)
    }
}
