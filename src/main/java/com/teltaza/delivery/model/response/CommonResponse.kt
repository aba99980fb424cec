/*
 * Response body that carries only a boolean status flag.
 */
package com.teltaza.delivery.model.response

data class CommonResponse(val status: Boolean)
