/*
 * Gives every subclass activity a PreferenceData and a ProgressViewUtils, both built in onCreate,
 * so subclasses must call super.onCreate before touching either lateinit field.
 */
package com.teltaza.delivery.base

import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.teltaza.delivery.R
import com.teltaza.delivery.data.PreferenceData
import com.teltaza.delivery.utils.ProgressViewUtils

abstract class BaseActivity : AppCompatActivity() {


    lateinit var mPreferenceData: PreferenceData
    lateinit var mProgressViewUtils: ProgressViewUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Below API 23 the status bar is set to the dark primary color here.
        if (Build.VERSION.SDK_INT < 23) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        }

        mPreferenceData = PreferenceData(this)
        mProgressViewUtils = ProgressViewUtils(this)
    }

}
