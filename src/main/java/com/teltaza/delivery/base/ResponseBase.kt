/*
 * Wraps a server reply: payload, error flag, error code and message, all nullable with private
 * setters.
 */
package com.teltaza.delivery.base

class ResponseBase<T> {

    internal var response: T? = null
        private set
    internal var hasError: Boolean? = null
        private set
    internal var errorCode: Int? = null
        private set
    internal var message: String? = null
        private set


    fun getResponse(): T? {
        return response
    }

    /**
     * isHasError and getErrorCode throw a NullPointerException while their field is still null.
     */
    val isHasError: Boolean
        get() = hasError!!

    fun getErrorCode(): Int {
        return errorCode!!
    }

    fun getMessage(): String? {
        return message
    }


}
