/*
 * An IOException subtype that carries only a message string.
 */
package com.teltaza.delivery.network

import java.io.IOException

class OfflineException(message: String) : IOException(message)
