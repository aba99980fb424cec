/*
 * Sends a phone-and-password login request and relays the result to the login view. The
 * constructor registers the presenter with the view, whose setPresenter calls start and so
 * supplies the Context that userLogin needs to build request headers. Each enqueued call reports
 * back through the adapter callbacks, which forward progress, a decoded LoginResponse, or a
 * failure message to the view.
 */
package com.teltaza.delivery.ui.activity.login

import android.content.Context

import com.teltaza.delivery.base.ResponseBase
import com.teltaza.delivery.model.response.LoginResponse
import com.teltaza.delivery.network.ErrorHandlingAdapter
import com.teltaza.delivery.network.RequestBody
import com.teltaza.delivery.network.RequestCall
import com.teltaza.delivery.network.RequestHeader
import com.teltaza.delivery.network.RequestHelper
import com.teltaza.delivery.utils.Preconditions

import java.io.IOException

import retrofit2.Response

class LoginPresenter(view: LoginContract.View) : LoginContract.Presenter,
    ErrorHandlingAdapter.RetroCallback<ResponseBase<LoginResponse>> {

    private val mView: LoginContract.View
    private var call: ErrorHandlingAdapter.RetroCall<ResponseBase<LoginResponse>>? = null
    /**
     * Declared with its initializer before the init block, so the assignment that start makes
     * during construction is not overwritten afterwards.
     */
    var context: Context? = null

    init {
        mView = Preconditions.checkNotNull(
            view,
            view::class.java.simpleName
        )
        mView.setPresenter(this)
    }

    override fun userLogin(phone: String, password: String) {
        val service =
            RequestHelper.createRequest(RequestCall.ILogin::class.java, RequestHeader.getHeader(context!!))
        val request = RequestBody.LoginRequest()
        request.phone = phone
        request.password = password
        call = service.login(request)
        call!!.enqueue(this)
    }

    override fun start(context: Context) {
        this.context = context
    }

    override fun cancelRequest() {
        if (call != null) call!!.cancel()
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
                // Unlike the join flow, the error message here comes from the outer response
                // wrapper.
                mView.onRequestError(responseBase.message)
            } else {
                val loginResponse = responseBase.response

                // A body with no error flag but no payload produces no callback to the view.
                if (loginResponse != null) mView.onRequestSuccess(loginResponse)
            }
        } else {
            mView.onCriticalError()
        }
    }

    override fun onUnauthenticated(response: Response<*>) {
        mView.onRequestError(response.message())
    }

    override fun onClientError(response: Response<*>) {
        mView.onRequestError(response.message())
    }

    override fun onServerError(response: Response<*>) {
        mView.onRequestError(response.message())
    }

    override fun onNetworkError(e: IOException) {
        mView.onRequestError(e.message)
    }

    override fun onUnexpectedError(t: Throwable) {
        mView.onRequestError(t.message)
    }

}
