/*
 * Sends logout and user status-change requests for the home screen and turns each outcome into a
 * view callback tagged with a request code. start must supply a Context first, because both
 * request methods build their headers from it and throw a NullPointerException while it is null.
 * Each method builds a typed request, keeps the returned call in a field so cancelRequest can stop
 * it, and enqueues it. The callback reports body errors, HTTP failures and exceptions through
 * onRequestError, a missing body through onCriticalError, and a non-null success message through
 * the matching view method.
 */
package com.teltaza.delivery.ui.activity.home

import android.content.Context
import com.teltaza.delivery.base.ResponseBase
import com.teltaza.delivery.model.response.JoinResponse
import com.teltaza.delivery.network.ErrorHandlingAdapter
import com.teltaza.delivery.network.RequestBody
import com.teltaza.delivery.network.RequestCall
import com.teltaza.delivery.network.RequestHeader
import com.teltaza.delivery.network.RequestHelper
import com.teltaza.delivery.utils.Preconditions
import retrofit2.Response
import java.io.IOException

class HomePresenter constructor(view: HomeContract.View) : HomeContract.Presenter {
    private val mView: HomeContract.View
    /**
     * Each field holds only the most recently created call of its kind, so a new request replaces
     * the reference and cancelRequest reaches only the latest one.
     */
    private var userLogout: ErrorHandlingAdapter.RetroCall<ResponseBase<String>>? = null
    private var userStatusChange: ErrorHandlingAdapter.RetroCall<ResponseBase<JoinResponse>>? = null
    /**
     * These request codes go with every start, stop and error callback so one view can tell the
     * logout request (1) from the status update (2).
     */
    private var mLogout = 1
    private var mStatusUpdate = 2
    var context: Context? = null
    override fun start(context: Context) {
        this.context = context
    }

    /**
     * The null checks let this run before either request has been made.
     */
    override fun cancelRequest() {
        if (userLogout != null) {
            userLogout!!.cancel()
        }
        if (userStatusChange != null) {
            userStatusChange!!.cancel()
        }
    }

    override fun logout(userId: Int) {
        if (context == null) {
            throw NullPointerException()
        } else {
            // The endpoint is created on each call, with headers derived from the context stored
            // by start.
            val logout: RequestCall.IUserLogout = RequestHelper.createRequest(RequestCall.IUserLogout::class.java, RequestHeader.getHeader(context!!))
            val request: RequestBody.DeliveryAreaRequest = RequestBody.DeliveryAreaRequest()
            request.userId = userId
            // If the endpoint returns null, nothing is enqueued and no view callback runs, not
            // even onRequestStart.
            userLogout = logout.logout(request)
            if (userLogout != null) {
                userLogout!!.enqueue(object : ErrorHandlingAdapter.RetroCallback<ResponseBase<String>?> {

                    override fun onRequestStart() {
                        mView.onRequestStart(mLogout)
                    }

                    override fun onRequestStop() {
                        mView.onRequestStop(mLogout)
                    }

                    // A body with its error flag set becomes a request error, and a missing body
                    // goes to onCriticalError. A successful body whose message is null produces no
                    // view call at all.
                    override fun onSuccess(response: Response<ResponseBase<String>?>) {
                        val responseBase: ResponseBase<String>? = response.body()
                        if (responseBase != null) {
                            if (responseBase.isHasError) {
                                mView.onRequestError(mLogout, responseBase.message!!)
                            } else {
                                val message: String? = responseBase.message
                                if (message != null) {
                                    mView.userLogOutSuccess(message)
                                }
                            }
                        } else {
                            mView.onCriticalError(mLogout)
                        }
                    }

                    // All three HTTP failure paths forward Retrofit's HTTP status message, not any
                    // text from the response body.
                    override fun onUnauthenticated(response: Response<*>) {
                        mView.onRequestError(mLogout, response.message())
                    }

                    override fun onClientError(response: Response<*>) {
                        mView.onRequestError(mLogout, response.message())
                    }

                    override fun onServerError(response: Response<*>) {
                        mView.onRequestError(mLogout, response.message())
                    }

                    override fun onNetworkError(e: IOException) {
                        // An exception with no message reaches the view as its class name.
                        mView.onRequestError(mLogout, e.message ?: e.toString())
                    }

                    override fun onUnexpectedError(t: Throwable) {
                        mView.onRequestError(mLogout, t.message ?: t.toString())
                    }
                })
            }
        }
    }

    override fun userStatusChange(userId: Int, type: Int) {
        if (context == null) {
            throw NullPointerException()
        } else {
            val statusChange: RequestCall.IUserStatusChange = RequestHelper.createRequest(RequestCall.IUserStatusChange::class.java, RequestHeader.getHeader(context!!))
            val request: RequestBody.UserStatusChangeRequest = RequestBody.UserStatusChangeRequest()
            request.userId = userId
            request.type = type
            userStatusChange = statusChange.statusChange(request)
            if (userStatusChange != null) {
                userStatusChange!!.enqueue(object : ErrorHandlingAdapter.RetroCallback<ResponseBase<JoinResponse>?> {

                    override fun onRequestStart() {
                        mView.onRequestStart(mStatusUpdate)
                    }

                    override fun onRequestStop() {
                        mView.onRequestStop(mStatusUpdate)
                    }

                    override fun onSuccess(response: Response<ResponseBase<JoinResponse>?>) {
                        val responseBase: ResponseBase<JoinResponse>? = response.body()
                        if (responseBase != null) {
                            if (responseBase.isHasError) {
                                mView.onRequestError(mStatusUpdate, responseBase.message!!)
                            } else {
                                // Unlike logout, the success text comes from the nested
                                // JoinResponse, so a body without that inner object ends silently,
                                // the same as a null message.
                                val message: String? = responseBase.response?.message
                                if (message != null) {
                                    mView.userStatusSuccess(message)
                                }
                            }
                        } else {
                            mView.onCriticalError(mStatusUpdate)
                        }
                    }

                    override fun onUnauthenticated(response: Response<*>) {
                        mView.onRequestError(mStatusUpdate, response.message())
                    }

                    override fun onClientError(response: Response<*>) {
                        mView.onRequestError(mStatusUpdate, response.message())
                    }

                    override fun onServerError(response: Response<*>) {
                        mView.onRequestError(mStatusUpdate, response.message())
                    }

                    override fun onNetworkError(e: IOException) {
                        mView.onRequestError(mStatusUpdate, e.message ?: e.toString())
                    }

                    override fun onUnexpectedError(t: Throwable) {
                        mView.onRequestError(mStatusUpdate, t.message ?: t.toString())
                    }
                })
            }
        }
    }

    /**
     * This block sits after every property initializer. If the view calls start from setPresenter,
     * the context it sets is therefore not reset afterwards by the null initializer of context,
     * which would happen if the block were moved above that property.
     */
    init {
        mView = Preconditions.checkNotNull(view, view.javaClass.simpleName)
        mView.setPresenter(this)
    }
}
