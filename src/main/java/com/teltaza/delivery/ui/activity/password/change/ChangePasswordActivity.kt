/*
 * Hosts the change-password screen: it checks the three password fields locally, then hands a
 * valid form and the stored user id to its presenter. Progress, error and success signals come
 * back through the view methods. Wiring happens in onCreate: building the presenter makes it call
 * setPresenter, which stores it and calls start with this activity. That sets the presenter's
 * context before any click can send a request. Results stay on this screen as snackbars, and
 * nothing here closes the screen after a success.
 */
package com.teltaza.delivery.ui.activity.password.change

import android.os.Bundle
import com.google.android.material.snackbar.Snackbar
import com.teltaza.delivery.R
import com.teltaza.delivery.base.BaseActivity
import com.teltaza.delivery.utils.Device
import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePasswordActivity : BaseActivity(), ChangePasswordContract.View {

    private var mPresenter: ChangePasswordContract.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        // The presenter attaches itself to this view through setPresenter.
        ChangePasswordPresenter(this)
        initialize()
    }

    private fun initialize() {
        image_back.setOnClickListener {
            finish()
        }
        change_password.setOnClickListener {
            // Checks run in order and only the first failure is shown. For example, old "abc" with
            // new and confirm both empty reports only the missing new password. Emptiness is
            // checked on the raw text, so spaces count as input.
            when {
                old_password.text.toString().isEmpty() -> {
                    val text = resources.getString(R.string.old_password_empty)
                    Device.showSnackBar(this@ChangePasswordActivity, text, Snackbar.LENGTH_SHORT)
                }
                new_password.text.toString().isEmpty() -> {
                    val text = resources.getString(R.string.password_empty)
                    Device.showSnackBar(this@ChangePasswordActivity, text, Snackbar.LENGTH_SHORT)
                }
                confirm_password.text.toString().isEmpty() -> {
                    val text = resources.getString(R.string.confirm_password_empty)
                    Device.showSnackBar(this@ChangePasswordActivity, text, Snackbar.LENGTH_SHORT)
                }
                new_password.text.toString() != confirm_password.text.toString() -> {
                    val text = resources.getString(R.string.password_not_matching)
                    Device.showSnackBar(this@ChangePasswordActivity, text, Snackbar.LENGTH_SHORT)
                }
                else -> {
                    // Reached only when all three fields are filled and new equals confirm; that
                    // comparison is exact and case-sensitive.
                    mPresenter?.changePassword(mPreferenceData.getUserDetails()?.userId!!,old_password.text.toString(), new_password.text.toString())
                }
            }
        }
    }

    /**
     * View Interface Methods.
     */

    override fun onRequestStart() {
        mProgressViewUtils.showView()
    }

    override fun onRequestStop() {
        mProgressViewUtils.dismissView()
    }

    override fun onRequestError(message: String?) {
        // Calling toString on a null message shows the literal text "null".
        Device.showSnackBar(this@ChangePasswordActivity, message.toString(), Snackbar.LENGTH_SHORT)
    }

    override fun onCriticalError() {

    }

    override fun onRequestSuccess(response: String) {
        Device.showSnackBar(this@ChangePasswordActivity, response, Snackbar.LENGTH_SHORT)
    }

    override fun setPresenter(presenter: ChangePasswordContract.Presenter) {
        this.mPresenter = presenter
        mPresenter?.start(this)
    }
}
