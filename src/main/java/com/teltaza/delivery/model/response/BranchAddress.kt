/*
 * Branch contact details: address and phone, with an email that can change.
 */
package com.teltaza.delivery.model.response

data class BranchAddress(val id: Int, val address: String, val phone: String, var email: String)
