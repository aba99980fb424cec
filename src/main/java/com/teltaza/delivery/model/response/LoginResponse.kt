/*
 * Login result with user details; userStatus and accessToken can be reassigned.
 */
package com.teltaza.delivery.model.response

data class LoginResponse(val userId: Int, var userStatus: Int, val name: String, val email: String, val phone: String, var accessToken: String)
