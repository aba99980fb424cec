/*
 * Defines the forgot-password pairing: a view that receives String results and a presenter that
 * sends a password reset for one email.
 */
package com.teltaza.delivery.ui.activity.password.forgot

import com.teltaza.delivery.base.BaseRequestPresenter
import com.teltaza.delivery.base.BaseRequestView

interface ForgotPasswordContract {

    interface View : BaseRequestView<String, Presenter> {
    }

    interface Presenter : BaseRequestPresenter {
        fun resetPassword(email:String)
    }

}
