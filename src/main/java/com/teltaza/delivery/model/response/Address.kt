/*
 * Response model for one saved address; address text may be null.
 */
package com.teltaza.delivery.model.response

data class Address(
    val id: Int,
    val address: String?,
    val locality: String,
    val city: String,
    val state: String,
    val pin: String,
    val isdefault: Boolean
)
