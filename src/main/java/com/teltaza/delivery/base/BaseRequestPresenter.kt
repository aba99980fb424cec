/*
 * A presenter that can also cancel a request it has under way.
 */
package com.teltaza.delivery.base

interface BaseRequestPresenter : BasePresenter {

    fun cancelRequest()
}
