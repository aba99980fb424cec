package com.teltaza.delivery.network

import android.content.Context

import com.teltaza.delivery.data.PreferenceData

object RequestHeader {
    /**
     * Values are read from preferences only when this is called. The returned map keeps them until
     * a new one is built.
     */
    fun getHeader(context: Context): HashMap<String,String> {
        val preferenceData  = PreferenceData(context)

        // With no stored user, Authorization is sent as an empty string rather than being left
        // out.
        val auth =
            if (preferenceData.getUserDetails() != null)
                "JWT ${preferenceData.getUserDetails()!!.accessToken}"
            else ""

        val map: HashMap<String, String> = HashMap()
        map.put("Authorization",auth)
        // This throws a NullPointerException if no device token has been stored yet.
        map.put("DEVICEID",preferenceData.getDeviceToken()!!)
        map.put("DEVICETYPE", "1")
        map.put("language","en")
        return map
    }
}
