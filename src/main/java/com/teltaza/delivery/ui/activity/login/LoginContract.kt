/*
 * Pairs the login view, which receives LoginResponse results, with a presenter that adds a
 * phone-and-password login request to the shared request contract.
 */
package com.teltaza.delivery.ui.activity.login

import com.teltaza.delivery.base.BaseRequestPresenter
import com.teltaza.delivery.base.BaseRequestView
import com.teltaza.delivery.model.response.LoginResponse

interface LoginContract {

    interface View : BaseRequestView<LoginResponse, LoginContract.Presenter> {

    }

    interface Presenter : BaseRequestPresenter {

        fun userLogin(phone: String, password: String)

    }

}
