/*
 * Fetches a user's completed orders over the network and passes each outcome to the view. The
 * constructor registers the presenter with the view through setPresenter. start must supply the
 * Context before completedOrders runs, because the request headers are built from it. The enqueued
 * call is kept in a field so cancelRequest can stop it. Results come back through the
 * RetroCallback methods: a body flagged with an error, and every HTTP, network or unexpected
 * failure, becomes onRequestError with a message, and a missing body becomes onCriticalError.
 */
package com.teltaza.delivery.ui.fragment.orders.completed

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

class CompletedOrdersPresenter(view: CompletedOrdersContract.View) : CompletedOrdersContract.Presenter, ErrorHandlingAdapter.RetroCallback<ResponseBase<OrdersResponse>> {

    private val mView: CompletedOrdersContract.View
    private var call: ErrorHandlingAdapter.RetroCall<ResponseBase<OrdersResponse>>? = null
    var context: Context? = null

    init {
        mView = Preconditions.checkNotNull(view, view::class.java.simpleName)
        mView.setPresenter(this)
    }

    override fun start(context: Context) {
        this.context = context
    }

    override fun completedOrders(userId: Int) {
        // context!! throws if start has not been called yet, so start must come first.
        val orderCompleted = RequestHelper.createRequest(RequestCall.ICompletedOrders::class.java, RequestHeader.getHeader(context!!))
        val request = RequestBody.DeliveryAreaRequest()
        request.userId = userId
        // The call is stored before enqueue so that cancelRequest can reach it while it is in
        // flight.
        call = orderCompleted.completedOrders(request)
        call!!.enqueue(this)
    }

    override fun cancelRequest() {
        if (call != null) {
            call!!.cancel()
        }
    }

    override fun onRequestStart() {
        mView.onRequestStart()
    }

    override fun onRequestStop() {
        mView.onRequestStop()
    }

    override fun onSuccess(response: Response<ResponseBase<OrdersResponse>>) {
        val responseBase = response.body()
        if (responseBase != null) {
            if (responseBase.isHasError) {
                mView.onRequestError(responseBase.message)
            } else {
                // A body with no error flag but a null response reaches the view as nothing at
                // all: neither success nor error is reported.
                responseBase.response?.let {
                    mView.onRequestSuccess(it)
                }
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
