/*
 * Builds and sends the edit-profile request and turns each outcome into a call on the view. The
 * constructor registers this presenter with the view, and the view calls start with a context.
 * editProfile needs that context for headers, so start must come first. The enqueued call is kept
 * so cancelRequest can stop it, and this object is the callback. A body with the error flag set
 * goes to onRequestError, a clean body passes its non-null response to onRequestSuccess, a missing
 * body goes to onCriticalError, and any HTTP, network or unexpected failure goes to
 * onRequestError.
 */
package com.teltaza.delivery.ui.activity.profile

import android.content.Context
import com.teltaza.delivery.base.ResponseBase
import com.teltaza.delivery.model.response.LoginResponse
import com.teltaza.delivery.network.ErrorHandlingAdapter.RetroCall
import com.teltaza.delivery.network.ErrorHandlingAdapter.RetroCallback
import com.teltaza.delivery.network.RequestBody
import com.teltaza.delivery.network.RequestCall
import com.teltaza.delivery.network.RequestHeader
import com.teltaza.delivery.network.RequestHelper
import com.teltaza.delivery.utils.Preconditions
import java.io.IOException
import retrofit2.Response

class EditProfilePresenter(view: EditProfileContract.View) : EditProfileContract.Presenter,
        RetroCallback<ResponseBase<LoginResponse>> {

    private val mView: EditProfileContract.View
    private var call: RetroCall<ResponseBase<LoginResponse>>? = null
    var context: Context? = null

    init {
        this.mView = Preconditions.checkNotNull(view, view.javaClass.simpleName)
        // Hands this presenter to the view, which stores it and calls start with its context.
        mView.setPresenter(this)
    }

    override fun start(context: Context) {
        this.context = context
    }

    override fun editProfile(userId: Int, name: String, email: String, phone: String) {
        val editProfile = RequestHelper.createRequest(RequestCall.IEditProfile::class.java,
                RequestHeader.getHeader(context!!))
        val editProfileRequest = RequestBody.EditProfileRequest()
        editProfileRequest.userId = userId
        editProfileRequest.name = name
        editProfileRequest.email = email
        editProfileRequest.phone = phone
        // The call is kept so cancelRequest can reach it. A second editProfile replaces the
        // reference, so only the latest request can be cancelled.
        call = editProfile.editProfile(editProfileRequest)
        call!!.enqueue(this)
    }

    override fun cancelRequest() {
        call?.cancel()
    }

    override fun onRequestStart() {
        mView.onRequestStart()
    }

    override fun onRequestStop() {
        mView.onRequestStop()
    }

    override fun onSuccess(response: Response<ResponseBase<LoginResponse>>) {
        val responseBase = response.body()
        if (responseBase != null) {
            if (responseBase.isHasError) {
                mView.onRequestError(responseBase.message)
            } else {
                val login = responseBase.response
                // If the error flag is clear but the response is null, neither a success nor an
                // error is reported to the view.
                login?.let { mView.onRequestSuccess(it) }
            }
        } else {
            mView.onCriticalError()
        }
    }

    override fun onUnauthenticated(response: Response<*>) {
        // All three HTTP failure cases pass the response's status message to the view.
        mView.onRequestError(response.message())
    }

    override fun onClientError(response: Response<*>) {
        mView.onRequestError(response.message())
    }

    override fun onServerError(response: Response<*>) {
        mView.onRequestError(response.message())
    }

    override fun onNetworkError(e: IOException) {
        // For network and unexpected failures, the exception message is passed on and may be null.
        mView.onRequestError(e.message)
    }

    override fun onUnexpectedError(t: Throwable) {
        mView.onRequestError(t.message)
    }
}
