/*
 * View callbacks for several requests, told apart by an id of type Z.
 */
package com.teltaza.delivery.base

interface BaseRequestMultiResponseView<Q, Z> : BaseView<Q> {

    fun onRequestStart(id: Z)

    fun onRequestError(id: Z, message: String)

    fun onCriticalError(id: Z)

    fun onRequestStop(id: Z)
}
