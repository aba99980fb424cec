package com.teltaza.delivery.base

/**
 * T is the presenter type handed over by setPresenter.
 */
interface BaseView<T> {


    //-------------- presenter --------------

    /**
     *
     * Hands the presenter to the view.
     *
     * */

    fun setPresenter(presenter: T)
}
