/*
 * Login screen that checks the phone and password input, hands it to its presenter, and reacts to
 * the presenter's callbacks. onCreate inflates the layout, then constructs LoginPresenter, which
 * wires itself back in through setPresenter before the click listeners are attached. Progress
 * callbacks show and dismiss the inherited progress view, and a successful login saves the user
 * and opens the home screen.
 */
package com.teltaza.delivery.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.snackbar.Snackbar

import com.teltaza.delivery.R
import com.teltaza.delivery.base.BaseActivity
import com.teltaza.delivery.model.response.LoginResponse
import com.teltaza.delivery.ui.activity.home.HomeActivity
import com.teltaza.delivery.ui.activity.join.JoinActivity
import com.teltaza.delivery.ui.activity.password.forgot.ForgotPasswordActivity
import com.teltaza.delivery.utils.Device

class LoginActivity : BaseActivity(), LoginContract.View {

    private var mPresenter: LoginContract.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The instance is not kept here: its constructor calls setPresenter, which stores it in
        // mPresenter and passes this activity in as its Context.
        LoginPresenter(this)
        initialize()
    }

    private fun initialize() {
        findViewById<AppCompatButton>(R.id.button_login).setOnClickListener {
            // Both fields must be non-empty before a login is attempted; otherwise only a short
            // snackbar with the invalid string is shown.
            if (!TextUtils.isEmpty("${findViewById<AppCompatEditText>(R.id.phone).text}") &&
                !TextUtils.isEmpty("${findViewById<AppCompatEditText>(R.id.password).text}")
            ) {
                val phone = "${findViewById<AppCompatEditText>(R.id.phone).text}"
                val password = "${findViewById<AppCompatEditText>(R.id.password).text}"
                mPresenter?.userLogin(phone, password)
            } else {
                Device.showSnackBar(
                    this@LoginActivity, resources.getString(R.string.invalid), Snackbar.LENGTH_SHORT
                )
            }

        }

        findViewById<AppCompatTextView>(R.id.join_now).setOnClickListener {
            val join = Intent(this@LoginActivity, JoinActivity::class.java)
            startActivity(join)
        }

        findViewById<AppCompatTextView>(R.id.forgot_password).setOnClickListener {
            val forgot = Intent(this@LoginActivity, ForgotPasswordActivity::class.java)
            startActivity(forgot)
        }
    }

    override fun onRequestStart() {
        mProgressViewUtils.showView()
    }

    override fun onRequestStop() {
        mProgressViewUtils.dismissView()
    }

    override fun onRequestError(message: String?) {
        Device.showSnackBar(this, "$message", Snackbar.LENGTH_SHORT)

    }

    override fun onCriticalError() {

    }

    override fun onRequestSuccess(response: LoginResponse) {
        // The user details and login flag are stored before HomeActivity starts, and finish
        // removes this screen from the back stack so Back does not return to it.
        mPreferenceData.setUserDetails(response)
        mPreferenceData.setLogin(true)
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    override fun setPresenter(presenter: LoginContract.Presenter) {
        mPresenter = presenter
        presenter.start(this)
    }
}
