/*
 * Keeps the user's session in one private SharedPreferences file: the login response as JSON, a
 * login flag, and device and access tokens. Each setter opens an editor and calls apply, which
 * updates memory at once and writes to disk in the background, and each getter reads the same
 * file.
 */
package com.teltaza.delivery.data

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.teltaza.delivery.model.response.LoginResponse

class PreferenceData(private val mContext: Context) {

    private val PREFERENCE_NAME = "SAMPLE_PREFERENCE"
    private val PREFERENCE_USER_DETAILS = "USER_USER_DETAILS"
    private val PREFERENCE_IS_LOGIN = "IS_LOGIN"
    private val PREFERENCE_DEVICE_TOKEN = "DEVICE_TOKEN"
    private val PREFERENCE_ACCESS_TOKEN = "ACCESS_TOKEN"


    private var sharedPreferences: SharedPreferences? = null


    /**
     * The preferences are fetched once here, so sharedPreferences is not null after construction
     * even though it is declared nullable.
     */
    init {
        sharedPreferences = mContext.getSharedPreferences(
            PREFERENCE_NAME,
            Activity.MODE_PRIVATE
        )
    }


    /**
     *
     * Storing or getting user details value in it.
     *
     * */

    fun setUserDetails(data: LoginResponse?) {
        val gson = Gson()
        val editor = sharedPreferences?.edit()
        // Gson writes a null data as the JSON text null, which getUserDetails reads back as a null
        // LoginResponse.
        editor?.putString(PREFERENCE_USER_DETAILS, gson.toJson(data))
        editor?.apply()
    }

    fun getUserDetails(): LoginResponse? {
        val data: String? = sharedPreferences?.getString(PREFERENCE_USER_DETAILS, null)
        val gson = Gson()

        var response: LoginResponse? = null

        if (data != null)
            response = gson.fromJson(data, LoginResponse::class.java)

        return response
    }


    /**
     *
     *  Storing or getting if user login isn't it
     *
     * */

    fun setLogin(isLogin: Boolean) {
        val editor = sharedPreferences?.edit()
        editor?.putBoolean(PREFERENCE_IS_LOGIN, isLogin)
        editor?.apply()
    }


    fun isLogin(): Boolean {
        // Defaults to false when no flag is stored, including after clearPreferenceData.
        return sharedPreferences!!.getBoolean(PREFERENCE_IS_LOGIN, false)
    }

    /**
     *
     * Clear the saved data in shared preferences
     *
     * */

    fun clearPreferenceData() {
        val editor = sharedPreferences?.edit()
        // Removes every key in this file at once: user details, login flag and both tokens.
        editor?.clear()
        editor?.apply()
    }

    /**
     *
     * Save and fetch device token value
     *
     * */
    fun setDeviceToken(token: String?) {
        val editor = sharedPreferences?.edit()
        editor?.putString(PREFERENCE_DEVICE_TOKEN, token)
        editor?.apply()
    }

    fun getDeviceToken(): String? {
        // Both token getters return an empty string, not null, when nothing has been saved.
        return sharedPreferences?.getString(PREFERENCE_DEVICE_TOKEN, "")
    }

    /**
     *
     * Save and fetch server access token
     *
     * */
    fun setAccessToken(token: String?) {
        val editor = sharedPreferences?.edit()
        editor?.putString(PREFERENCE_ACCESS_TOKEN, token)
        editor?.apply()
    }

    fun getAccessToken(): String? {
        return sharedPreferences?.getString(PREFERENCE_ACCESS_TOKEN, "")
    }
}
