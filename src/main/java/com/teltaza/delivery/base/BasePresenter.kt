/*
 * Presenter contract: start receives the Context the presenter works with.
 */
package com.teltaza.delivery.base

import android.content.Context

interface BasePresenter {

    fun start(context: Context)

}
