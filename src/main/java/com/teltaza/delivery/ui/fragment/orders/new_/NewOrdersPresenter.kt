/*
 * Sends two network requests for the new-orders screen and reports their outcomes to the view:
 * loading a user's orders, and approving one order with an accept flag. Each request builds a
 * body, creates a typed call with headers from the stored context, keeps that call in a field, and
 * enqueues it with a callback. The callback forwards the start, stop, error, critical-error and
 * success events to the view, tagged with a number that says which request they belong to. The
 * constructor registers the presenter with the view, start() must supply the context before either
 * request, and cancelRequest() cancels whichever calls are held.
 */
package com.teltaza.delivery.ui.fragment.orders.new_

import android.content.Context
import com.teltaza.delivery.base.ResponseBase
import com.teltaza.delivery.model.response.OrderApproveResponse
import com.teltaza.delivery.model.response.OrdersResponse
import com.teltaza.delivery.network.ErrorHandlingAdapter
import com.teltaza.delivery.network.RequestBody
import com.teltaza.delivery.network.RequestCall
import com.teltaza.delivery.network.RequestHeader
import com.teltaza.delivery.network.RequestHelper
import com.teltaza.delivery.utils.Preconditions
import java.io.IOException
import retrofit2.Response

/**
 * Listens to user actions from the UI, retrieves the data and updates
 * the UI as required.
 */
class NewOrdersPresenter(view: NewOrdersContract.View) : NewOrdersContract.Presenter {

    /**
     * Receives every result of both requests; assigned once in init and never replaced.
     */
    private val mView: NewOrdersContract.View
    /**
     * Holds the latest orders call so cancelRequest can reach it while in flight; a new userOrders
     * call overwrites the reference.
     */
    private var ordersList: ErrorHandlingAdapter.RetroCall<ResponseBase<OrdersResponse>>? = null
    /**
     * Same role as ordersList, for the latest approve call.
     */
    private var orderApprove: ErrorHandlingAdapter.RetroCall<ResponseBase<OrderApproveResponse>>? = null
    // Request identifiers reported back to the view
    private var mOrderList = 1
    /**
     * The two values differ so one view callback can tell which request started, stopped or
     * failed.
     */
    private var mOrderApprove = 2
    /**
     * Stays null until start() runs, and both request methods read it with !! to build headers, so
     * start() must come first.
     */
    var context: Context? = null


    init {
        mView = Preconditions.checkNotNull(view, view.javaClass.simpleName)
        // Gives the view this presenter while it is being constructed, before any request can be
        // made.
        mView.setPresenter(this)
    }

    override fun userOrders(userId: Int) {
        // Only userId is set on this body; the server selects the orders from it.
        val userRequest = RequestBody.DeliveryAreaRequest()
        userRequest.userId = userId
        val request: RequestCall.INewOrders = RequestHelper
                .createRequest(RequestCall.INewOrders::class.java, RequestHeader.getHeader(context!!))
        // Stored before enqueue so cancelRequest can cancel this call while it is running.
        ordersList = request.newOrders(userRequest)
        ordersList?.enqueue(object : ErrorHandlingAdapter.RetroCallback<ResponseBase<OrdersResponse>> {
            override fun onRequestStart() {
                mView.onRequestStart(mOrderList)
            }

            override fun onRequestStop() {
                mView.onRequestStop(mOrderList)
            }

            override fun onNetworkError(e: IOException) {
                mView.onRequestError(mOrderList, e.message ?: e.toString())
            }

            // A null body goes to onCriticalError, a body with isHasError goes to onRequestError
            // with the server's message, and only a non-null payload reaches ordersSuccess; an
            // error-free body with a null payload produces no view call at all.
            override fun onSuccess(response: Response<ResponseBase<OrdersResponse>>) {
                val serverResponse = response.body()
                if (serverResponse != null) {
                    if (serverResponse.isHasError) {
                        mView.onRequestError(mOrderList, serverResponse.message!!)
                    } else {
                        val orderResponse = serverResponse.response
                        if (orderResponse != null) {
                            mView.ordersSuccess(orderResponse)
                        }
                    }
                } else {
                    mView.onCriticalError(mOrderList)
                }
            }

            // Unauthenticated, client and server failures are all shown the same way, using the
            // HTTP reason phrase from response.message().
            override fun onUnauthenticated(response: Response<*>) {
                mView.onRequestError(mOrderList, response.message())
            }

            override fun onClientError(response: Response<*>) {
                mView.onRequestError(mOrderList, response.message())
            }

            override fun onServerError(response: Response<*>) {
                mView.onRequestError(mOrderList, response.message())
            }

            // Falls back to toString() when the throwable has no message, so the view always gets
            // a non-null string.
            override fun onUnexpectedError(t: Throwable) {
                mView.onRequestError(mOrderList, t.message ?: t.toString())
            }
        })
    }

    /**
     * Sends the user, the order and the accept flag exactly as given; the result is reported under
     * mOrderApprove.
     */
    override fun userOrdersApprove(userId: Int, orderId: Int, accept: Boolean) {
        val userRequest = RequestBody.OrderApproveRequest()
        userRequest.userId = userId
        userRequest.orderId = orderId
        userRequest.accept = accept
        val request: RequestCall.IOrderApprove = RequestHelper
                .createRequest(RequestCall.IOrderApprove::class.java, RequestHeader.getHeader(context!!))
        orderApprove = request.orderApprove(userRequest)
        orderApprove?.enqueue(object : ErrorHandlingAdapter.RetroCallback<ResponseBase<OrderApproveResponse>> {
            override fun onRequestStart() {
                mView.onRequestStart(mOrderApprove)
            }

            override fun onRequestStop() {
                mView.onRequestStop(mOrderApprove)
            }

            override fun onNetworkError(e: IOException) {
                mView.onRequestError(mOrderApprove, e.message ?: e.toString())
            }

            // Same three-way handling as in userOrders, except that a non-null payload goes to
            // orderApproveSuccess.
            override fun onSuccess(response: Response<ResponseBase<OrderApproveResponse>>) {
                val serverResponse = response.body()
                if (serverResponse != null) {
                    if (serverResponse.isHasError) {
                        mView.onRequestError(mOrderApprove, serverResponse.message!!)
                    } else {
                        val orderResponse = serverResponse.response
                        if (orderResponse != null) {
                            mView.orderApproveSuccess(orderResponse)
                        }
                    }
                } else {
                    mView.onCriticalError(mOrderApprove)
                }
            }

            override fun onUnauthenticated(response: Response<*>) {
                mView.onRequestError(mOrderApprove, response.message())
            }

            override fun onClientError(response: Response<*>) {
                mView.onRequestError(mOrderApprove, response.message())
            }

            override fun onServerError(response: Response<*>) {
                mView.onRequestError(mOrderApprove, response.message())
            }

            override fun onUnexpectedError(t: Throwable) {
                mView.onRequestError(mOrderApprove, t.message ?: t.toString())
            }
        })
    }

    /**
     * Must run before userOrders or userOrdersApprove, because both build their request headers
     * from this context.
     */
    override fun start(context: Context) {
        this.context = context
    }

    /**
     * Either field is null if that request never ran, and the ?. calls then skip it.
     */
    override fun cancelRequest() {
        ordersList?.cancel()
        orderApprove?.cancel()
    }


}
