/*
 * Builds the header map for requests from PreferenceData: the stored access token with a "JWT "
 * prefix, the device token, and a fixed device type of "1" and language of "en".
 */
package com.teltaza.delivery.network

import android.content.Context

import com.teltaza.delivery.data.Params
import com.teltaza.delivery.data.PreferenceData

object RequestHeader {
    fun getHeader(context: Context): HashMap<String,String> {
        val preferenceData  = PreferenceData(context)

        // With no stored user the value is an empty string, so the header key is still sent.
        val auth =
            if (preferenceData.getUserDetails() != null)
                "JWT ${preferenceData.getUserDetails()!!.accessToken}"
            else ""

        val map: HashMap<String, String> = HashMap()
        map.put(Params.HEADER_ACCESS_TOKEN,auth)
        map.put(Params.HEADER_DEVICE_TOKEN,preferenceData.getDeviceToken()!!)
        map.put(Params.HEADER_DEVICE_TYPE, "1")
        map.put(Params.HEADER_LANGUAGE,"en")
        return map
    }
}
