/*
 * Sends the change-password request and turns each outcome into one view callback. Building it
 * attaches it to the view, and the view's setPresenter calls start to store the context.
 * changePassword needs that context for the request headers, so it must run after start. The built
 * call is kept in a field so cancelRequest can stop it. Results arrive through the RetroCallback
 * methods: a readable body goes to success or error by its error flag, and each HTTP or transport
 * failure becomes an error message.
 */
package com.teltaza.delivery.ui.activity.password.change

import android.content.Context
import com.teltaza.delivery.base.ResponseBase
import com.teltaza.delivery.network.ErrorHandlingAdapter
import com.teltaza.delivery.network.RequestBody
import com.teltaza.delivery.network.RequestCall
import com.teltaza.delivery.network.RequestHeader
import com.teltaza.delivery.network.RequestHelper
import com.teltaza.delivery.utils.Preconditions
import java.io.IOException
import retrofit2.Response

class ChangePasswordPresenter constructor(view: ChangePasswordContract.View) : ChangePasswordContract.Presenter, ErrorHandlingAdapter.RetroCallback<ResponseBase<String>> {

    private val mView: ChangePasswordContract.View

    /**
     * Holds only the latest request; a second changePassword replaces it, so cancelRequest then
     * reaches just that newest call.
     */
    private var call: ErrorHandlingAdapter.RetroCall<ResponseBase<String>>? = null

    var context: Context? = null

    init {
        mView = Preconditions.checkNotNull(view, view.javaClass.simpleName)
        mView.setPresenter(this)
    }

    /**
     * Presenter Interface Method.
     */
    override fun start(context: Context) {
        this.context = context
    }

    override fun changePassword(userId:Int,oldPassword: String, newPassword: String) {
        call = RequestHelper.createRequest(RequestCall.IChangePassword::class.java, RequestHeader.getHeader(context!!))
            .changePasword(
                RequestBody.ChangePasswordRequest().apply {
                    this.userId = userId
                    this.oldPassword = oldPassword
                    this.newPassword = newPassword
                }
            )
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

    override fun onSuccess(response: Response<ResponseBase<String>>) {
        val body = response.body()
        // A null body reaches onCriticalError, and an error-flagged body shows its message. A
        // clean body with a null response field calls nothing on the view.
        if (body != null) {
            if (body.isHasError) {
                mView.onRequestError(body.message)
            } else {
                body.response?.let { mView.onRequestSuccess(it) }
            }
        } else {
            mView.onCriticalError()
        }
    }

    override fun onUnauthenticated(response: Response<*>) {
        // Retrofit's message() is the HTTP reason phrase, so the three HTTP failure cases pass
        // that status text rather than any body content.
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
