/*
 * Shows a user's cash, online and grand payment totals for one day, starting with today and
 * fetching again whenever another day is picked. mPresenter is set only through setPresenter,
 * which also calls start with the fragment's Context, so the presenter built in onCreate has to
 * pass itself back there. The presenter reports through the request-view callbacks, which toggle
 * the progress view, show errors in a snackbar and fill the three total fields. onDestroyView
 * cancels any pending request.
 */
package com.teltaza.delivery.ui.fragment.history

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.snackbar.Snackbar
import com.teltaza.delivery.R
import com.teltaza.delivery.base.BaseFragment
import com.teltaza.delivery.model.response.PaymentHistoryResponse
import com.teltaza.delivery.utils.Device

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class PaymentHistoryFragment : BaseFragment(), PaymentHistoryContract.View {

    private var mPresenter: PaymentHistoryContract.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PaymentHistoryPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_payment_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialize()
    }

    private fun initialize() {
        // The date is written as yyyy-MM-dd and then read back as the request's date argument, so
        // the text on screen and the request always use the same format.
        view?.findViewById<AppCompatTextView>(R.id.date)!!.text =
            SimpleDateFormat("yyyy-MM-dd").format(Date())
        mPresenter?.userPaymentHistory(
            mPreferenceData.getUserDetails()?.userId!!,
            view?.findViewById<AppCompatTextView>(R.id.date)!!.text.toString()
        )
        view?.findViewById<AppCompatTextView>(R.id.date)?.setOnClickListener {
            // The picker always opens on the current date, whatever date is already shown.
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)
            // The outer year, month and day only set the picker's starting day; the lambda's
            // parameters shadow them.
            DatePickerDialog(
                activity!!,
                R.style.datepicker,
                { _, year, monthOfYear, dayOfMonth ->
                    var month = "${monthOfYear + 1}"
                    // monthOfYear counts from zero, so 2 becomes "3" and is padded to "03"; a
                    // dayOfMonth of 5 likewise becomes "05", which keeps the yyyy-MM-dd shape used
                    // at startup.
                    if (month.length == 1) month = "0$month"
                    var day = "$dayOfMonth"
                    if (day.length == 1) day = "0$day"
                    view?.findViewById<AppCompatTextView>(R.id.date)?.text =
                        "$year-$month-$day"
                    // Fetches again for the picked day, using the text just written to the field.
                    mPresenter?.userPaymentHistory(
                        mPreferenceData.getUserDetails()?.userId!!,
                        view?.findViewById<AppCompatTextView>(R.id.date)!!.text.toString()
                    )
                },
                year,
                month,
                day
            ).show()
        }
    }

    override fun onRequestStart() {
        mProgressViewUtils.showView()
    }

    override fun onRequestStop() {
        mProgressViewUtils.dismissView()
    }

    override fun onRequestError(message: String?) {
        Device.showSnackBar(activity!!, message.toString(), Snackbar.LENGTH_SHORT)
    }

    override fun onCriticalError() {
    }

    @SuppressLint("SetTextI18n")
    override fun onRequestSuccess(response: PaymentHistoryResponse) {
        view?.findViewById<AppCompatTextView>(R.id.cash_amount)?.text =
            response.cashTotal
        view?.findViewById<AppCompatTextView>(R.id.online_amount)?.text =
            response.onlineTotal
        view?.findViewById<AppCompatTextView>(R.id.total_amount)?.text =
            response.grandTotal
    }

    override fun setPresenter(presenter: PaymentHistoryContract.Presenter) {
        mPresenter = presenter
        presenter.start(context!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels any pending fetch once the view is gone, because the callbacks write into views
        // looked up through view.
        mPresenter?.cancelRequest()
    }
}
