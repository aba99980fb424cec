/*
 * Delivery area entry with a name, an id and a mutable status flag.
 */
package com.teltaza.delivery.model.response

data class Areas(val name: String, val id: Int, var status: Boolean)
