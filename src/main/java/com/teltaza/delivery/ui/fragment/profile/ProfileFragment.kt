/*
 * Shows the stored user's name, email and phone number in the profile layout.
 */
package com.teltaza.delivery.ui.fragment.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.teltaza.delivery.R
import com.teltaza.delivery.base.BaseFragment

class ProfileFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The fields are filled in onResume so that details saved while the screen was away appear
        // on return. If getUserDetails returns null, each field is set to null text.
        requireView().findViewById<AppCompatTextView>(R.id.name).text = mPreferenceData.getUserDetails()?.name
        requireView().findViewById<AppCompatTextView>(R.id.email).text = mPreferenceData.getUserDetails()?.email
        requireView().findViewById<AppCompatTextView>(R.id.mobile_number).text =
            mPreferenceData.getUserDetails()?.phone
    }
}
