package com.teltaza.delivery.network

object RequestURL {

    /**
     * Retrofit rejects a base URL whose path does not end in '/', so any path added here must keep
     * a trailing slash. The system property delivery.api.url, when set, takes the place of the
     * default.
     */
    val BASE_URL: String = System.getProperty("delivery.api.url", "https://delivery-api.example")

    /**
     * Paths have no leading slash; with one they would resolve from the host root and skip any
     * base path.
     */
    const val URL_USER_LOGIN = "api/delivery/login"
    const val URL_USER_JOIN = "api/delivery/join"
    const val URL_USER_CHANGE_PASSWORD = "api/delivery/change-password"
    const val URL_USER_FORGOT_PASSWORD = "api/delivery/send-link-for-password"
    const val URL_USER_EDIT_PROFILE = "api/delivery/edit-profile"
    const val URL_USER_STATUS_CHANGE = "api/delivery/user-change-status"
    const val URL_DELIVERY_AREA = "api/delivery/get-areas"
    const val URL_SELECTED_AREA = "api/delivery/add-update-boy-areas"
    const val URL_NEW_ORDERS = "api/delivery/get-boy-orders"
    const val URL_ORDER_APPROVE = "api/delivery/accept-reject-order"
    const val URL_COMPLETED_ORDERS = "api/delivery/get-completed-orders"
    const val URL_PAST_ORDERS = "api/delivery/get-past-orders"
    const val URL_ORDER_DETAILS = "api/delivery/get-order-details"
    const val URL_ORDER_STATUS_CHANGE = "api/delivery/order-status-update"
    const val URL_USER_PAYMENT_HISTORY = "api/delivery/dailysales-boy-report"
    const val URL_USER_LOGOUT = "api/delivery/logout"
}
