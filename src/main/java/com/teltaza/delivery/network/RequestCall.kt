/*
 * Declares Retrofit service interfaces, each with a single method that POSTs its request body to
 * one path from RequestURL. The body is serialized by the Gson converter that RequestHelper
 * installs. Every method returns ErrorHandlingAdapter.RetroCall around a ResponseBase, so the
 * interfaces only work on a Retrofit instance that has ErrorHandlingCallAdapterFactory, as
 * RequestHelper.createRequest builds. Callers pass an interface class to createRequest and call
 * the method on the proxy it returns. The outer class holds no state and only groups the
 * interfaces.
 */
package com.teltaza.delivery.network

import com.teltaza.delivery.base.ResponseBase
import com.teltaza.delivery.model.response.DeliveryAreaResponse
import com.teltaza.delivery.model.response.JoinResponse
import com.teltaza.delivery.model.response.LoginResponse
import com.teltaza.delivery.model.response.OrderApproveResponse
import com.teltaza.delivery.model.response.OrderDetailsResponse
import com.teltaza.delivery.model.response.OrdersResponse
import com.teltaza.delivery.model.response.PaymentHistoryResponse

import retrofit2.http.Body
import retrofit2.http.POST

class RequestCall {

    /**
     * Replies with a LoginResponse, the same type IEditProfile returns after a profile edit.
     */
    interface ILogin {
        @POST(RequestURL.URL_USER_LOGIN)
        fun login(@Body request: RequestBody.LoginRequest): ErrorHandlingAdapter.RetroCall<ResponseBase<LoginResponse>>
    }

    /**
     * Reply data is a bare String inside ResponseBase, as for ISelectedArea, IUserLogout and
     * IForgotPassword.
     */
    interface IChangePassword {
        @POST(RequestURL.URL_USER_CHANGE_PASSWORD)
        fun changePasword(@Body request: RequestBody.ChangePasswordRequest): ErrorHandlingAdapter.RetroCall<ResponseBase<String>>
    }

    interface IEditProfile {
        @POST(RequestURL.URL_USER_EDIT_PROFILE)
        fun editProfile(@Body request: RequestBody.EditProfileRequest): ErrorHandlingAdapter.RetroCall<ResponseBase<LoginResponse>>
    }

    interface IUserJoin {
        @POST(RequestURL.URL_USER_JOIN)
        fun userJoin(@Body request: RequestBody.UserJoinRequest): ErrorHandlingAdapter.RetroCall<ResponseBase<JoinResponse>>
    }

    /**
     * DeliveryAreaRequest is also the body for INewOrders, ICompletedOrders, IPastOrders and
     * IUserLogout.
     */
    interface IDeliveryArea {
        @POST(RequestURL.URL_DELIVERY_AREA)
        fun deliveryArea(@Body request: RequestBody.DeliveryAreaRequest): ErrorHandlingAdapter.RetroCall<ResponseBase<DeliveryAreaResponse>>
    }

    interface ISelectedArea {
        @POST(RequestURL.URL_SELECTED_AREA)
        fun selectedArea(@Body request: RequestBody.SelectedAreaRequest): ErrorHandlingAdapter.RetroCall<ResponseBase<String>>
    }

    /**
     * INewOrders, ICompletedOrders and IPastOrders share this body type and the OrdersResponse
     * reply, so only the path decides which list comes back.
     */
    interface INewOrders {
        @POST(RequestURL.URL_NEW_ORDERS)
        fun newOrders(@Body request: RequestBody.DeliveryAreaRequest): ErrorHandlingAdapter.RetroCall<ResponseBase<OrdersResponse>>
    }

    interface IOrderApprove {
        @POST(RequestURL.URL_ORDER_APPROVE)
        fun orderApprove(@Body request: RequestBody.OrderApproveRequest): ErrorHandlingAdapter.RetroCall<ResponseBase<OrderApproveResponse>>
    }

    interface ICompletedOrders {
        @POST(RequestURL.URL_COMPLETED_ORDERS)
        fun completedOrders(@Body request: RequestBody.DeliveryAreaRequest): ErrorHandlingAdapter.RetroCall<ResponseBase<OrdersResponse>>
    }

    interface IPastOrders {
        @POST(RequestURL.URL_PAST_ORDERS)
        fun pastOrders(@Body request: RequestBody.DeliveryAreaRequest): ErrorHandlingAdapter.RetroCall<ResponseBase<OrdersResponse>>
    }

    /**
     * Takes its own request type, unlike the three order-list calls, and replies with
     * OrderDetailsResponse.
     */
    interface IOrderDetails {
        @POST(RequestURL.URL_ORDER_DETAILS)
        fun orderDetails(@Body request: RequestBody.OrderDetailsRequest): ErrorHandlingAdapter.RetroCall<ResponseBase<OrderDetailsResponse>>
    }

    /**
     * Replies with OrderApproveResponse, the same type IOrderApprove returns for accepting or
     * rejecting an order.
     */
    interface IOrderStatusChange {
        @POST(RequestURL.URL_ORDER_STATUS_CHANGE)
        fun orderStatusChange(@Body request: RequestBody.OrderStatusChangeRequest): ErrorHandlingAdapter.RetroCall<ResponseBase<OrderApproveResponse>>
    }

    /**
     * The totals come back as the strings defined in PaymentHistoryResponse.
     */
    interface IPaymentHistory {
        @POST(RequestURL.URL_USER_PAYMENT_HISTORY)
        fun paymentHistory(@Body request: RequestBody.PaymentHistoryRequest): ErrorHandlingAdapter.RetroCall<ResponseBase<PaymentHistoryResponse>>
    }

    interface IUserLogout {
        @POST(RequestURL.URL_USER_LOGOUT)
        fun logout(@Body request: RequestBody.DeliveryAreaRequest): ErrorHandlingAdapter.RetroCall<ResponseBase<String>>
    }

    /**
     * Replies with JoinResponse, the type IUserJoin also returns.
     */
    interface IUserStatusChange {
        @POST(RequestURL.URL_USER_STATUS_CHANGE)
        fun statusChange(@Body request: RequestBody.UserStatusChangeRequest): ErrorHandlingAdapter.RetroCall<ResponseBase<JoinResponse>>
    }

    interface IForgotPassword {
        @POST(RequestURL.URL_USER_FORGOT_PASSWORD)
        fun resetPassword(@Body request: RequestBody.ForgotPasswordRequest): ErrorHandlingAdapter.RetroCall<ResponseBase<String>>
    }
}
