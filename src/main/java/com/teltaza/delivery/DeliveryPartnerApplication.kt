/*
 * Application class that enables multidex loading by calling MultiDex.install once the base
 * context is attached, before onCreate runs.
 */
package com.teltaza.delivery

import android.content.Context

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

class DeliveryPartnerApplication : MultiDexApplication() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
    }

}
