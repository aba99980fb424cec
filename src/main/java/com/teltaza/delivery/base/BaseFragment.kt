package com.teltaza.delivery.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.teltaza.delivery.data.PreferenceData
import com.teltaza.delivery.utils.ProgressViewUtils

abstract class BaseFragment : Fragment() {

    lateinit var mPreferenceData: PreferenceData
    lateinit var mProgressViewUtils: ProgressViewUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is attached before onCreate, so context is non-null here.
        mPreferenceData = PreferenceData(context!!)
        mProgressViewUtils = ProgressViewUtils(context!!)
    }

    // A progress view still up when the view goes would outlive the screen that showed it.
    override fun onDestroyView() {
        super.onDestroyView()
        mProgressViewUtils.dismissView()
    }
}
