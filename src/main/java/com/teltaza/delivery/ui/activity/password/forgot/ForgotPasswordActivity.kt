/*
 * Hosts the forgot-password screen: it asks for an email, passes it to its presenter, and reports
 * progress, errors and success through the view methods. The presenter is built in onCreate and
 * calls setPresenter, which stores it and calls start. That puts the context in place before the
 * reset button can send anything. Unlike the change-password screen, a success closes this screen.
 */
package com.teltaza.delivery.ui.activity.password.forgot

import android.os.Bundle
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import com.teltaza.delivery.R
import com.teltaza.delivery.base.BaseActivity
import com.teltaza.delivery.utils.Device
import kotlinx.android.synthetic.main.activity_forgot_password.*

class ForgotPasswordActivity : BaseActivity(), ForgotPasswordContract.View {

    private var mPresenter: ForgotPasswordContract.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        // The presenter attaches itself to this view through setPresenter.
        ForgotPasswordPresenter(this)
        initialize()
    }

    private fun initialize() {
        image_back.setOnClickListener {
            finish()
        }

        resetPassword.setOnClickListener {
            // Only a zero-length field is rejected; blank input or text that is not an email still
            // goes to the server.
            if (emailAddress.text?.length!! == 0) {
                Device.showSnackBar(this@ForgotPasswordActivity, "Enter your registered email",Snackbar.LENGTH_SHORT)
            } else {
                mPresenter?.resetPassword(emailAddress.text.toString())
            }
        }
    }

    /**
     *
     * View Interface Methods.
     */

    override fun onRequestStart() {
        mProgressViewUtils.showView()
    }

    override fun onRequestStop() {
        mProgressViewUtils.dismissView()
    }

    override fun onRequestError(message: String?) {
        Device.showSnackBar(this@ForgotPasswordActivity, message.toString(), Snackbar.LENGTH_SHORT)
    }

    override fun onCriticalError() {

    }

    override fun onRequestSuccess(response: String) {
        if (response.isNotEmpty())
            // The application context keeps the toast showing after the finish below closes the
            // activity.
            Toast.makeText(applicationContext,response,Toast.LENGTH_SHORT).show()

        finish()
    }

    override fun setPresenter(presenter: ForgotPasswordContract.Presenter) {
        mPresenter = presenter
        mPresenter?.start(this)
    }
}
