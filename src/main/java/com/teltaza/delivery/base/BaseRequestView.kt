/*
 * View callbacks for one request, whose success delivers a response of type T.
 */
package com.teltaza.delivery.base

interface BaseRequestView<T, Q> : BaseView<Q> {

    fun onRequestSuccess(response: T)

    fun onRequestStart()

    fun onRequestError(message: String?)

    fun onCriticalError()

    fun onRequestStop()
}
