package com.teltaza.delivery.utils

object Preconditions {

    /**
     * Returns the reference, or throws a NullPointerException carrying the message when it is null.
     */
    fun <T> checkNotNull(reference: T?, errorMessage: Any?): T {
        if (reference == null) throw NullPointerException(errorMessage.toString())
        return reference
    }
}
