/*
 * Sends a user registration request and relays its outcome to the join view. Constructing the
 * presenter registers it with the view through setPresenter, and start stores the Context it is
 * given. userJoin builds the request body, enqueues the call with this presenter as its callback,
 * and keeps the call so cancelRequest can stop it. The adapter callbacks forward progress and
 * success to the view, and every failure category is collapsed into onRequestError.
 */
package com.teltaza.delivery.ui.activity.join

import android.content.Context

import com.teltaza.delivery.base.ResponseBase
import com.teltaza.delivery.model.response.JoinResponse
import com.teltaza.delivery.network.ErrorHandlingAdapter
import com.teltaza.delivery.network.RequestBody
import com.teltaza.delivery.network.RequestCall
import com.teltaza.delivery.network.RequestHelper
import com.teltaza.delivery.utils.Preconditions

import java.io.IOException

import retrofit2.Response

class JoinPresenter(view: JoinContract.View) : JoinContract.Presenter,
    ErrorHandlingAdapter.RetroCallback<ResponseBase<JoinResponse>> {

    private val mView: JoinContract.View
    /**
     * Holds only the most recent call, because each userJoin overwrites it, so cancelRequest
     * reaches only the last request.
     */
    private var call: ErrorHandlingAdapter.RetroCall<ResponseBase<JoinResponse>>? = null
    var context: Context? = null

    init {
        mView = Preconditions.checkNotNull(
            view,
            view::class.java.simpleName
        )
        mView.setPresenter(this)
    }

    override fun start(context: Context) {
        this.context = context
    }

    override fun userJoin(name: String?, email: String?, phone: String?, password: String?) {
        // No header is passed here, unlike the login request, so this path never reads context.
        val service = RequestHelper.createRequest(RequestCall.IUserJoin::class.java, null)
        val request = RequestBody.UserJoinRequest()
        request.name = name
        request.email = email
        request.phone = phone
        request.password = password
        call = service.userJoin(request)
        call!!.enqueue(this)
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

    override fun onSuccess(response: Response<ResponseBase<JoinResponse>>) {
        val responseBase = response.body()
        if (responseBase != null) {
            // An error-flagged body reports the nested response's message, which becomes null when
            // the nested response is absent.
            if (responseBase.isHasError) {
                mView.onRequestError(responseBase.response?.message)
            } else {
                val joinResponse = responseBase.response
                // With no error flag but a null payload, the view gets neither a success nor an
                // error callback.
                if (joinResponse != null) mView.onRequestSuccess(joinResponse)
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
