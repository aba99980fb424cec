/*
 * Shows the registration form, checks its fields when the join button is pressed, and passes the
 * collected values to the presenter. While the request runs a progress view is shown, errors
 * appear in a snackbar, and success opens a one-button dialog that closes the screen. The
 * presenter is created in onCreate and hands itself back through setPresenter, which starts it
 * with this activity as its context, so it is ready before any click can call userJoin.
 */
package com.teltaza.delivery.ui.activity.join

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.snackbar.Snackbar
import com.teltaza.delivery.R
import com.teltaza.delivery.base.BaseActivity
import com.teltaza.delivery.model.response.JoinResponse
import com.teltaza.delivery.utils.Device

class JoinActivity : BaseActivity(), JoinContract.View  {

    private var mPresenter: JoinContract.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_join_now)
        // the presenter registers itself through setPresenter
        JoinPresenter(this)
        // initialize must follow setContentView, because every findViewById lookup in it needs the
        // inflated layout.
        initialize()
    }

    private fun initialize() {
        findViewById<AppCompatImageView>(R.id.image_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<AppCompatButton>(R.id.button_join).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The checks run in a fixed order and only the first failure is shown: with both
                // first name and email empty, only first_name_empty appears. Length zero is the
                // only test, so a field holding just spaces passes.
                if (findViewById<AppCompatEditText>(R.id.first_name).text.toString().length == 0) {
                    Device.showSnackBar(this@JoinActivity, resources.getString(R.string.first_name_empty), Snackbar.LENGTH_SHORT)
                } else if (findViewById<AppCompatEditText>(R.id.last_name).text.toString().length == 0) {
                    Device.showSnackBar(this@JoinActivity, resources.getString(R.string.last_name_empty), Snackbar.LENGTH_SHORT)
                } else if (findViewById<AppCompatEditText>(R.id.phone_number).text.toString().length == 0) {
                    Device.showSnackBar(this@JoinActivity, resources.getString(R.string.phone_number_empty), Snackbar.LENGTH_SHORT)
                } else if (findViewById<AppCompatEditText>(R.id.email).text.toString().length == 0) {
                    Device.showSnackBar(this@JoinActivity, resources.getString(R.string.email_empty), Snackbar.LENGTH_SHORT)
                } else if (findViewById<AppCompatEditText>(R.id.enter_password).text.toString().length == 0) {
                    Device.showSnackBar(this@JoinActivity, resources.getString(R.string.password_empty), Snackbar.LENGTH_SHORT)
                } else if (findViewById<AppCompatEditText>(R.id.confirm_password).text.toString().length == 0) {
                    Device.showSnackBar(this@JoinActivity, resources.getString(R.string.confirm_password_empty), Snackbar.LENGTH_SHORT)
                } else if (findViewById<AppCompatEditText>(R.id.enter_password).text.toString() != findViewById<AppCompatEditText>(R.id.confirm_password).text.toString()) {
                    Device.showSnackBar(this@JoinActivity, resources.getString(R.string.password_not_matching), Snackbar.LENGTH_SHORT)
                } else {
                    // The names are joined with one space and are not trimmed, so "Ann" and "Lee"
                    // give "Ann Lee".
                    val full_name: String =
                            findViewById<AppCompatEditText>(R.id.first_name).text.toString() + " " + findViewById<AppCompatEditText>(R.id.last_name).text
                    val email: String = findViewById<AppCompatEditText>(R.id.email).text.toString()
                    val phone: String = findViewById<AppCompatEditText>(R.id.phone_number).text.toString()
                    val password: String = findViewById<AppCompatEditText>(R.id.enter_password).text.toString()

                    // Because of the safe call, nothing is sent if no presenter has been set.
                    mPresenter?.userJoin(full_name, email, phone, password)
                }
            }
        })
    }


    //on request success
    override fun onRequestSuccess(response: JoinResponse) {
        val message = response.message
        joinSuccess(message)
    }

    /**
     * A null message is shown as the text "null", since toString is called on the nullable value.
     */
    override fun onRequestError(message: String?) {
        Device.showSnackBar(this@JoinActivity, message.toString(), Snackbar.LENGTH_SHORT)
    }

    override fun setPresenter(presenter: JoinContract.Presenter) {
        mPresenter = presenter
        // Starting the presenter as soon as it registers gives it a context before any request can
        // be made.
        presenter.start(this)
    }

    override fun onRequestStart() {
        mProgressViewUtils.showView()
    }

    override fun onRequestStop() {
        mProgressViewUtils.dismissView()
    }

    override fun onCriticalError() {

    }

    //alert dialog
    private fun joinSuccess(message: String?) {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        // The view is inflated with no parent because the dialog supplies its own container, and
        // the suppression silences the lint warning about the null root.
        @SuppressLint("InflateParams") val dialogView: View =
                inflater.inflate(R.layout.alert_dialog, null)
        val title: AppCompatTextView = dialogView.findViewById(R.id.title)
        val no: AppCompatTextView = dialogView.findViewById(R.id.no)
        val yes: AppCompatTextView = dialogView.findViewById(R.id.yes)
        title.text = message
        yes.text = resources.getString(R.string.ok)
        // The shared alert layout has two buttons, and hiding the second leaves a single OK.
        no.visibility = View.GONE
        builder.setView(dialogView)
        val alertDialog: AlertDialog = builder.create()
        // Touches outside the dialog do not close it, so OK is the usual way out; OK dismisses the
        // dialog and finishes the activity. By the builder's defaults the back key can still
        // cancel the dialog, which leaves the form open.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
        yes.setOnClickListener {
            alertDialog.dismiss()
            finish()
        }
    }
}
