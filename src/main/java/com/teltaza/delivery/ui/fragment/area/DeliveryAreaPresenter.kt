/*
 * Loads the delivery areas for a user and submits the areas the user picked, each as one request
 * built by RequestHelper with headers from the stored Context. The constructor registers this
 * presenter with the view, start must supply the Context before either request method runs, and
 * cancelRequest stops the calls it holds. Every outcome goes to shared view methods tagged with a
 * request code, so the view can tell which request a callback belongs to.
 */
package com.teltaza.delivery.ui.fragment.area

import android.content.Context

import com.teltaza.delivery.base.ResponseBase
import com.teltaza.delivery.model.response.DeliveryAreaResponse
import com.teltaza.delivery.network.ErrorHandlingAdapter
import com.teltaza.delivery.network.RequestBody
import com.teltaza.delivery.network.RequestCall
import com.teltaza.delivery.network.RequestHeader
import com.teltaza.delivery.network.RequestHelper
import com.teltaza.delivery.utils.Preconditions

import java.io.IOException

import retrofit2.Response

class DeliveryAreaPresenter(view: DeliveryAreaContract.View) : DeliveryAreaContract.Presenter {

    private val mView: DeliveryAreaContract.View = Preconditions.checkNotNull(
        view,
        view.javaClass.simpleName
    )
    /**
     * Only the latest call of each kind is kept, so cancelRequest reaches just the most recent
     * request started by each method.
     */
    private var deliveryArea: ErrorHandlingAdapter.RetroCall<ResponseBase<DeliveryAreaResponse>>? = null
    private var selectedArea: ErrorHandlingAdapter.RetroCall<ResponseBase<String>>? = null
    var context: Context? = null
    /**
     * These are request codes passed with every view callback: 1 tags the area-list request and 2
     * the area-selection request.
     */
    private var mDeliveryArea: Int = 1
    private var mSelectedArea: Int = 2

    init {
        // The view gets its presenter here, so constructing the presenter is enough to wire the
        // pair.
        mView.setPresenter(this)
    }

    /**
     * This must run before deliveryAreas or selectedArea, which dereference context with !! to
     * build request headers.
     */
    override fun start(context: Context) {
        this.context = context
    }

    override fun cancelRequest() {
        deliveryArea?.cancel()
        selectedArea?.cancel()
    }

    override fun deliveryAreas(userId: Int) {
        // The call is stored in deliveryArea before enqueue below attaches the callback, so
        // cancelRequest can reach it.
        deliveryArea = RequestHelper.createRequest(
            RequestCall.IDeliveryArea::class.java,
            RequestHeader.getHeader(context!!)
        ).deliveryArea(
            RequestBody.DeliveryAreaRequest().apply {
                this.userId = userId
            }
        )
        deliveryArea?.enqueue(object :
            ErrorHandlingAdapter.RetroCallback<ResponseBase<DeliveryAreaResponse>> {
            override fun onRequestStart() {
                mView.onRequestStart(mDeliveryArea)
            }

            override fun onRequestStop() {
                mView.onRequestStop(mDeliveryArea)
            }

            override fun onSuccess(response: Response<ResponseBase<DeliveryAreaResponse>>) {
                // The checks run in this order: a missing body goes to onCriticalError; a body
                // flagged isHasError goes to onRequestError with the server's message; otherwise
                // the payload goes to deliveryAreaSuccess.
                if (response.body() != null) {
                    if (response.body()?.isHasError == true) {
                        // The !! expects the server to send a message whenever it flags an error.
                        mView.onRequestError(mDeliveryArea, response.body()?.message!!)
                    } else {
                        // If the body has no error flag and a null response, the callback ends
                        // without telling the view.
                        val data = response.body()?.response ?: return
                        mView.deliveryAreaSuccess(data)
                    }
                } else {
                    mView.onCriticalError(mDeliveryArea)
                }
            }

            // The unauthenticated, client and server failure kinds all report the HTTP status
            // message from the response.
            override fun onUnauthenticated(response: Response<*>) {
                mView.onRequestError(mDeliveryArea, response.message())
            }

            override fun onClientError(response: Response<*>) {
                mView.onRequestError(mDeliveryArea, response.message())
            }

            override fun onServerError(response: Response<*>) {
                mView.onRequestError(mDeliveryArea, response.message())
            }

            override fun onNetworkError(e: IOException) {
                // If the exception has no message, its toString is used, so the view always
                // receives a non-null string.
                mView.onRequestError(mDeliveryArea, e.message ?: e.toString())
            }

            override fun onUnexpectedError(t: Throwable) {
                mView.onRequestError(mDeliveryArea, t.message ?: t.toString())
            }
        })
    }

    /**
     * This follows the same flow as deliveryAreas, but it sends the user id with the chosen area
     * ids and expects a String payload, reported under code 2.
     */
    override fun selectedArea(userId: Int, areas: ArrayList<Int>) {
        selectedArea = RequestHelper.createRequest(
            RequestCall.ISelectedArea::class.java,
            RequestHeader.getHeader(context!!)
        ).selectedArea(
            RequestBody.SelectedAreaRequest().apply {
                this.userId = userId
                this.selectedAreas = areas
            }
        )
        selectedArea?.enqueue(object : ErrorHandlingAdapter.RetroCallback<ResponseBase<String>> {
            override fun onRequestStart() {
                mView.onRequestStart(mSelectedArea)
            }

            override fun onRequestStop() {
                mView.onRequestStop(mSelectedArea)
            }

            override fun onSuccess(response: Response<ResponseBase<String>>) {
                if (response.body() != null) {
                    if (response.body()?.isHasError == true) {
                        mView.onRequestError(mSelectedArea, response.body()?.message!!)
                    } else {
                        val data = response.body()?.response ?: return
                        mView.selectedAreaSuccess(data)
                    }
                } else {
                    mView.onCriticalError(mSelectedArea)
                }
            }

            override fun onUnauthenticated(response: Response<*>) {
                mView.onRequestError(mSelectedArea, response.message())
            }

            override fun onClientError(response: Response<*>) {
                mView.onRequestError(mSelectedArea, response.message())
            }

            override fun onServerError(response: Response<*>) {
                mView.onRequestError(mSelectedArea, response.message())
            }

            override fun onNetworkError(e: IOException) {
                mView.onRequestError(mSelectedArea, e.message ?: e.toString())
            }

            override fun onUnexpectedError(t: Throwable) {
                mView.onRequestError(mSelectedArea, t.message ?: t.toString())
            }
        })
    }
}
