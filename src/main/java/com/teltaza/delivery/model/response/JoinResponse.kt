/*
 * Response body that carries only a single message string.
 */
package com.teltaza.delivery.model.response

data class JoinResponse(val message: String)
