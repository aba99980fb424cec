/*
 * Defines the change-password pairing: a view that receives String results and a presenter that
 * sends a user id with the old and new passwords.
 */
package com.teltaza.delivery.ui.activity.password.change

import com.teltaza.delivery.base.BaseRequestPresenter
import com.teltaza.delivery.base.BaseRequestView

interface ChangePasswordContract {

    interface View : BaseRequestView<String, Presenter> {

    }

    interface Presenter : BaseRequestPresenter {
        fun changePassword(userId:Int,oldPassword: String, newPassword: String)
    }
}
