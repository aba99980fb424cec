/*
 * Shows the signed-in user's name, email and phone from stored preferences in editable fields and
 * sends the edited values through the presenter. Building EditProfilePresenter in onCreate makes
 * the presenter call setPresenter on this activity, which stores it and starts it with this
 * context. The presenter reports each request's start, stop, error and success back here. Start
 * and stop toggle the progress view, an error shows its message in a snackbar, and a success
 * replaces the stored user details.
 */
package com.teltaza.delivery.ui.activity.profile

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.snackbar.Snackbar
import com.teltaza.delivery.R
import com.teltaza.delivery.base.BaseActivity
import com.teltaza.delivery.model.response.LoginResponse
import com.teltaza.delivery.ui.activity.password.change.ChangePasswordActivity
import com.teltaza.delivery.utils.Device

class EditProfileActivity : BaseActivity(), EditProfileContract.View {

    private var mPresenter: EditProfileContract.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        // The presenter's constructor calls setPresenter on this view, so this line alone assigns
        // mPresenter. It has to run before initialize so that the save click has a presenter to
        // call.
        EditProfilePresenter(this)
        initialize()
    }

    private fun initialize() {
        findViewById<AppCompatImageView>(R.id.image_back).setOnClickListener {
            finish()
        }

        // Each field is pre-filled by reading the stored details again, and setText is given null
        // when no details are stored.
        findViewById<AppCompatEditText>(R.id.name).setText(mPreferenceData.getUserDetails()?.name)
        findViewById<AppCompatEditText>(R.id.email).setText(mPreferenceData.getUserDetails()?.email)
        findViewById<AppCompatEditText>(R.id.mobile_number).setText(mPreferenceData.getUserDetails()?.phone)

        findViewById<RelativeLayout>(R.id.change_password).setOnClickListener {
            val intent = Intent(this, ChangePasswordActivity::class.java)
            startActivity(intent)
        }

        findViewById<AppCompatButton>(R.id.save_details).setOnClickListener {
            // The user id comes from stored details rather than a field. The three fields are read
            // at click time, so whatever the user has typed since the pre-fill is what gets sent.
            val userId = mPreferenceData.getUserDetails()?.userId
            val name = findViewById<AppCompatEditText>(R.id.name).text.toString()
            val email = findViewById<AppCompatEditText>(R.id.email).text.toString()
            val phone = findViewById<AppCompatEditText>(R.id.mobile_number).text.toString()
            mPresenter?.editProfile(userId!!,name,email,phone)
        }
    }
    override fun onCriticalError() {

    }

    override fun onRequestStart() {
        mProgressViewUtils.showView()
    }

    override fun onRequestStop() {
        mProgressViewUtils.dismissView()
    }

    override fun onRequestError(message: String?) {
        Device.showSnackBar(this, message.toString(), Snackbar.LENGTH_SHORT)
    }

    override fun onRequestSuccess(response: LoginResponse) {
        // Overwriting the stored details makes the new values appear the next time this screen or
        // any other reader loads them.
        mPreferenceData.setUserDetails(response)
        Device.showSnackBar(this, "Successfully Changed", Snackbar.LENGTH_SHORT)
    }

    override fun setPresenter(presenter: EditProfileContract.Presenter) {
        this.mPresenter = presenter
        // Starting the presenter with this activity gives it the context it later needs to build
        // request headers in editProfile.
        mPresenter?.start(this)
    }

}
