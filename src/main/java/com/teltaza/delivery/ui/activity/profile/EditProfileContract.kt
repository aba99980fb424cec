/*
 * Pairs the edit-profile presenter, which adds one editProfile request, with a view whose success
 * callback receives a LoginResponse.
 */
package com.teltaza.delivery.ui.activity.profile

import com.teltaza.delivery.base.BaseRequestPresenter
import com.teltaza.delivery.base.BaseRequestView
import com.teltaza.delivery.model.response.LoginResponse

interface EditProfileContract {

    interface Presenter : BaseRequestPresenter {

        fun editProfile(userId: Int, name: String, email: String, phone: String)
    }

     interface View : BaseRequestView<LoginResponse,Presenter> {

    }
}
