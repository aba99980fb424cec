/*
 * Fetches a user's past orders over the network and passes each outcome to the contract's view.
 * The constructor registers this presenter with the view. start must be called with a Context
 * before pastOrders, because the request header is built from that context. pastOrders enqueues
 * the call with this presenter as its callback, and the callback methods turn success, error flags
 * and each failure kind into view calls. The stored call lets cancelRequest stop a request that is
 * still running.
 */
package com.teltaza.delivery.ui.fragment.orders.past

import android.content.Context

import com.teltaza.delivery.base.ResponseBase
import com.teltaza.delivery.model.response.OrdersResponse
import com.teltaza.delivery.network.ErrorHandlingAdapter
import com.teltaza.delivery.network.RequestBody
import com.teltaza.delivery.network.RequestCall
import com.teltaza.delivery.network.RequestHeader
import com.teltaza.delivery.network.RequestHelper
import com.teltaza.delivery.utils.Preconditions

import java.io.IOException

import retrofit2.Response

class PastOrderPresenter(view: PastOrderContract.View) :
        PastOrderContract.Presenter, ErrorHandlingAdapter.RetroCallback<ResponseBase<OrdersResponse>> {
    private val mView: PastOrderContract.View
    var context: Context? = null
    /**
     * Holds the most recently enqueued call, so cancelRequest is a no-op until pastOrders has run
     * once.
     */
    private var call: ErrorHandlingAdapter.RetroCall<ResponseBase<OrdersResponse>>? = null

    init {
        mView = Preconditions.checkNotNull(
            view,
            view.javaClass.simpleName
        )
        mView.setPresenter(this)
    }

    override fun cancelRequest() {
        if (call != null) call?.cancel()
    }

    override fun start(context: Context) {
        this.context = context
    }

    override fun pastOrders(userId: Int) {
        val request = RequestHelper.createRequest(
            RequestCall.IPastOrders::class.java,
            RequestHeader.getHeader(context!!)
        )
        // Reuses the DeliveryAreaRequest body type, setting only userId on it.
        val requestBody = RequestBody.DeliveryAreaRequest()
        requestBody.userId = userId
        call = request.pastOrders(requestBody)
        call!!.enqueue(this)
    }

    override fun onRequestStart() {
        mView.onRequestStart()
    }

    override fun onRequestStop() {
        mView.onRequestStop()
    }

    override fun onSuccess(response: Response<ResponseBase<OrdersResponse>>) {
        val base = response.body()
        if (base != null) {
            // When the server flags an error, its message goes to the view. A body with no error
            // flag and a null response payload produces no view call at all.
            if (base.isHasError) {
                mView.onRequestError(base.message)
            } else {
                base.response?.let { orders ->
                    mView.onRequestSuccess(orders)
                }
            }
        } else {
            // Retrofit's body() is null for non-2xx responses, so a missing body is reported as a
            // critical error.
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
        // Falls back to toString when the exception has no message, so the view always receives a
        // non-null string.
        mView.onRequestError(e.message ?: e.toString())
    }

    override fun onUnexpectedError(t: Throwable) {
        mView.onRequestError(t.message ?: t.toString())
    }

}
