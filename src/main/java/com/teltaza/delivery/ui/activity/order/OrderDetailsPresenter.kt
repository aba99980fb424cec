/*
 * Sends three order requests (load details, approve or reject, change status) and routes each
 * outcome back to the view. Every request builds a header from the context stored by start,
 * creates a typed call through RequestHelper, keeps that call in a field and enqueues it with a
 * callback. The callback tags each view notification with a fixed integer id for that request.
 * start must run before any request method, because each one dereferences the context with !!.
 * cancelRequest uses the stored call fields to cancel whatever was last sent.
 */
package com.teltaza.delivery.ui.activity.order

import android.content.Context

import com.teltaza.delivery.base.ResponseBase
import com.teltaza.delivery.model.response.OrderApproveResponse
import com.teltaza.delivery.model.response.OrderDetailsResponse
import com.teltaza.delivery.network.ErrorHandlingAdapter
import com.teltaza.delivery.network.RequestBody
import com.teltaza.delivery.network.RequestCall
import com.teltaza.delivery.network.RequestHeader
import com.teltaza.delivery.network.RequestHelper
import com.teltaza.delivery.utils.Preconditions

import java.io.IOException

/**
 * The constructor registers this presenter with the view, so the view can issue requests once
 * start has supplied a context.
 */
class OrderDetailsPresenter(view: OrderDetailsContract.View) : OrderDetailsContract.Presenter {
    /**
     * Stays null until start is called, so any request method called earlier throws a
     * NullPointerException.
     */
    var context: Context? = null

    /**
     * Only the most recent call of each kind is kept, so calling the same request twice leaves
     * cancelRequest able to cancel only the newer call.
     */
    private var orderDetails: ErrorHandlingAdapter.RetroCall<ResponseBase<OrderDetailsResponse>>? = null
    private var orderApprove: ErrorHandlingAdapter.RetroCall<ResponseBase<OrderApproveResponse>>? = null
    private var orderStatusChange: ErrorHandlingAdapter.RetroCall<ResponseBase<OrderApproveResponse>>? = null


    /**
     * These request ids are passed to every shared view callback: 1 for details, 2 for approve and
     * 3 for status change.
     */
    private var mOrderDetails = 1
    private var mOrderApprove = 2
    private var mOrderStatusChange = 3

    private val mView: OrderDetailsContract.View

    init {
        mView = Preconditions.checkNotNull(view, view.javaClass.simpleName)
        mView.setPresenter(this)
    }

    /**
     * Stores the context that later requests use to build their headers.
     */
    override fun start(context: Context) {

        this.context = context
    }

    /**
     * Fetches one order by id and passes its payload to orderDetailsSuccess, or passes an error
     * through the shared callbacks tagged with id 1.
     */
    override fun orderDetails(orderId: Int) {

        var header = RequestHeader.getHeader(context!!)

        val requestCall = RequestHelper.createRequest(RequestCall.IOrderDetails::class.java, header)
        val request = RequestBody.OrderDetailsRequest()
        request.orderId = orderId

        orderDetails = requestCall.orderDetails(request)


        // If the call factory yields no call, nothing is enqueued and the view receives no
        // callback at all, not even start or stop.
        if (orderDetails != null) {

            orderDetails!!.enqueue(object : ErrorHandlingAdapter.RetroCallback<ResponseBase<OrderDetailsResponse>> {
                override fun onRequestStart() {
                    mView.onRequestStart(mOrderDetails)
                }

                override fun onRequestStop() {
                    mView.onRequestStop(mOrderDetails)
                }

                // Outcomes map as follows: a null body goes to onCriticalError, a body with its
                // error flag set goes to onRequestError with the server message, and otherwise a
                // non-null payload goes to orderDetailsSuccess.
                override fun onSuccess(response: retrofit2.Response<ResponseBase<OrderDetailsResponse>>) {

                    val resourceResponse = response.body()

                    if (resourceResponse != null) {
                        if (resourceResponse.isHasError) {
                            // The server message is forced non-null here, so an error response
                            // without a message throws instead of reaching the view.
                            mView.onRequestError(mOrderDetails, resourceResponse.message!!)
                        } else {
                            val resource = resourceResponse.response

                            // When the error flag is clear but the payload is null, the view gets
                            // no success or error call for this request.
                            if (resource != null) {


                                mView.orderDetailsSuccess(resource)

                            }

                        }

                    } else {
                        mView.onCriticalError(mOrderDetails)
                    }
                }


                // Unauthenticated, client and server HTTP failures all end up in onRequestError
                // with the HTTP reason phrase, so the view cannot tell them apart by kind.
                override fun onUnauthenticated(response: retrofit2.Response<*>) {
                    mView.onRequestError(mOrderDetails, response.message())
                }

                override fun onClientError(response: retrofit2.Response<*>) {
                    mView.onRequestError(mOrderDetails, response.message())
                }

                override fun onServerError(response: retrofit2.Response<*>) {
                    mView.onRequestError(mOrderDetails, response.message())
                }

                override fun onNetworkError(e: IOException) {
                    // Some IOExceptions carry no message, so the exception's toString is used in
                    // that case so the view still gets text.
                    mView.onRequestError(mOrderDetails, e.message ?: e.toString())
                }

                override fun onUnexpectedError(t: Throwable) {
                    mView.onRequestError(mOrderDetails, t.message ?: t.toString())
                }
            })


        }
    }

    /**
     * Sends the accept or reject decision for one order by one user. The success, error and
     * null-body handling matches orderDetails, but notifications are tagged with id 2.
     */
    override fun userOrdersApprove(userId: Int, orderId: Int, accept: Boolean) {

        var header = RequestHeader.getHeader(context!!)

        val requestCall = RequestHelper.createRequest(RequestCall.IOrderApprove::class.java, header)
        val request = RequestBody.OrderApproveRequest()
        request.userId = userId
        request.orderId = orderId
        // true sends an acceptance and false sends a rejection, both through the same request
        // body.
        request.accept = accept

        orderApprove = requestCall.orderApprove(request)


        if (orderApprove != null) {

            orderApprove!!.enqueue(object : ErrorHandlingAdapter.RetroCallback<ResponseBase<OrderApproveResponse>> {
                override fun onRequestStart() {
                    mView.onRequestStart(mOrderApprove)
                }

                override fun onRequestStop() {
                    mView.onRequestStop(mOrderApprove)
                }

                override fun onSuccess(response: retrofit2.Response<ResponseBase<OrderApproveResponse>>) {

                    val resourceResponse = response.body()

                    if (resourceResponse != null) {
                        if (resourceResponse.isHasError) {
                            // The same forced non-null message rule applies here, so an error body
                            // without a message throws.
                            mView.onRequestError(mOrderApprove, resourceResponse.message!!)
                        } else {
                            val resource = resourceResponse.response

                            // A null payload ends silently, and the view only gets onRequestStop
                            // for id 2.
                            if (resource != null) {


                                mView.orderApproveSuccess(resource)

                            }

                        }

                    } else {
                        mView.onCriticalError(mOrderApprove)
                    }
                }


                override fun onUnauthenticated(response: retrofit2.Response<*>) {
                    mView.onRequestError(mOrderApprove, response.message())
                }

                override fun onClientError(response: retrofit2.Response<*>) {
                    mView.onRequestError(mOrderApprove, response.message())
                }

                override fun onServerError(response: retrofit2.Response<*>) {
                    mView.onRequestError(mOrderApprove, response.message())
                }

                override fun onNetworkError(e: IOException) {
                    mView.onRequestError(mOrderApprove, e.message ?: e.toString())
                }

                override fun onUnexpectedError(t: Throwable) {
                    mView.onRequestError(mOrderApprove, t.message ?: t.toString())
                }
            })


        }
    }

    /**
     * Changes the order's status to the given integer and sends the time string unchanged. Neither
     * value is checked before sending.
     */
    override fun orderStatusChange(userId: Int, orderId: Int, status: Int, time: String) {

        var header = RequestHeader.getHeader(context!!)

        val requestCall = RequestHelper.createRequest(RequestCall.IOrderStatusChange::class.java, header)
        val request = RequestBody.OrderStatusChangeRequest()
        request.userId = userId
        request.orderId = orderId
        request.status = status
        request.time = time

        // This response uses the same OrderApproveResponse type as approval, but its success is
        // reported through a separate view method.
        orderStatusChange = requestCall.orderStatusChange(request)


        if (orderStatusChange != null) {

            orderStatusChange!!.enqueue(object : ErrorHandlingAdapter.RetroCallback<ResponseBase<OrderApproveResponse>> {
                override fun onRequestStart() {
                    mView.onRequestStart(mOrderStatusChange)
                }

                override fun onRequestStop() {
                    mView.onRequestStop(mOrderStatusChange)
                }

                override fun onSuccess(response: retrofit2.Response<ResponseBase<OrderApproveResponse>>) {

                    val resourceResponse = response.body()

                    if (resourceResponse != null) {
                        if (resourceResponse.isHasError) {
                            mView.onRequestError(mOrderStatusChange, resourceResponse.message!!)
                        } else {
                            val resource = resourceResponse.response

                            // As in the other requests, a null payload with no error flag produces
                            // no success or error notification, here for id 3.
                            if (resource != null) {


                                mView.orderStatusChangeSuccess(resource)

                            }

                        }

                    } else {
                        // A missing body is treated as critical rather than as an ordinary request
                        // error.
                        mView.onCriticalError(mOrderStatusChange)
                    }
                }


                override fun onUnauthenticated(response: retrofit2.Response<*>) {
                    mView.onRequestError(mOrderStatusChange, response.message())
                }

                override fun onClientError(response: retrofit2.Response<*>) {
                    mView.onRequestError(mOrderStatusChange, response.message())
                }

                override fun onServerError(response: retrofit2.Response<*>) {
                    mView.onRequestError(mOrderStatusChange, response.message())
                }

                override fun onNetworkError(e: IOException) {
                    mView.onRequestError(mOrderStatusChange, e.message ?: e.toString())
                }

                override fun onUnexpectedError(t: Throwable) {
                    mView.onRequestError(mOrderStatusChange, t.message ?: t.toString())
                }
            })


        }
    }

    /**
     * Cancels each stored call that was ever created, whether or not it has finished. The fields
     * are not cleared, so a later call to this method calls cancel on the same objects again.
     */
    override fun cancelRequest() {

        if (orderDetails != null) {
            orderDetails!!.cancel()
        }
        if(orderApprove != null){
            orderApprove!!.cancel()
        }
        if(orderStatusChange != null){
            orderStatusChange!!.cancel()
        }

    }
}
