/*
 * Fetches one user's payment history for a given date and passes each outcome to the view it was
 * built with. The constructor checks the view and registers itself on it, and start only keeps the
 * Context. userPaymentHistory fills a request body, drops any earlier call and enqueues a new one
 * with this presenter as the callback. Each callback then turns its outcome into a view call:
 * onRequestStart or onRequestStop, onRequestSuccess, onRequestError, or onCriticalError.
 */
package com.teltaza.delivery.ui.fragment.history

import android.content.Context
import com.teltaza.delivery.base.ResponseBase
import com.teltaza.delivery.model.response.PaymentHistoryResponse
import com.teltaza.delivery.network.ErrorHandlingAdapter
import com.teltaza.delivery.network.RequestBody
import com.teltaza.delivery.network.RequestCall
import com.teltaza.delivery.network.RequestHelper
import com.teltaza.delivery.utils.Preconditions
import java.io.IOException
import retrofit2.Response

class PaymentHistoryPresenter(view: PaymentHistoryContract.View) : PaymentHistoryContract.Presenter, ErrorHandlingAdapter.RetroCallback<ResponseBase<PaymentHistoryResponse>> {

    private val mView: PaymentHistoryContract.View
    var context: Context? = null
    private var call: ErrorHandlingAdapter.RetroCall<ResponseBase<PaymentHistoryResponse>>? = null



    init {
        // The view's simple class name is the message given to the not-null check.
        this.mView = Preconditions.checkNotNull(view, view.javaClass.simpleName)
        // From here on the view drives this presenter through the reference it receives.
        mView.setPresenter(this)
    }


    override fun start(context: Context) {
        this.context = context
    }



    override fun userPaymentHistory(userId: Int, date: String) {

        val requestCall = RequestHelper.createRequest(RequestCall.IPaymentHistory::class.java, null)
        val requestBody = RequestBody.PaymentHistoryRequest()
        requestBody.userId = userId
        requestBody.date=date

        // Only the newest call is kept, so cancelRequest can cancel only the most recent request;
        // an older one still running is cancelled here, so its totals can't replace the newer ones.
        cancelRequest()
        call = requestCall.paymentHistory(requestBody)
        // Passing this makes every outcome of the request arrive at the callback methods below.
        call!!.enqueue(this)
    }



    override fun cancelRequest() {
        if (call != null) {
            // The field keeps the cancelled call, so a later cancelRequest cancels that same call
            // again.
            call!!.cancel()
        }
    }

    override fun onRequestStart() {
        mView.onRequestStart()
    }

    override fun onRequestStop() {
        mView.onRequestStop()
    }

    /**
     * There are four cases: a null body calls onCriticalError, a body with isHasError shows its
     * message, and a body with a non-null payload goes to onRequestSuccess. A body without an
     * error flag but with a null payload reaches the view in no way.
     */
    override fun onSuccess(response: Response<ResponseBase<PaymentHistoryResponse>>) {
        val responseBase = response.body()
        if (responseBase != null) {
            if (responseBase.isHasError) {
                mView.onRequestError(responseBase.message)
            } else {
                val paymentHistoryResponse = responseBase.response
                if (paymentHistoryResponse != null) {
                    mView.onRequestSuccess(paymentHistoryResponse)
                }
            }
        } else {
            mView.onCriticalError()
        }
    }

    /**
     * An authentication failure is shown like any other HTTP error, using the response's status
     * message.
     */
    override fun onUnauthenticated(response: Response<*>) {
        mView.onRequestError(response.message())
    }

    override fun onClientError(response: Response<*>) {
        mView.onRequestError(response.message())
    }

    override fun onServerError(response: Response<*>) {
        mView.onRequestError(response.message())
    }

    /**
     * The exception message is passed on as it is, even when it is null.
     */
    override fun onNetworkError(e: IOException) {
        mView.onRequestError(e.message)
    }

    override fun onUnexpectedError(t: Throwable) {
        mView.onRequestError(t.message)
    }

}
