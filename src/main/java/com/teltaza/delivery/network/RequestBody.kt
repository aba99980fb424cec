/*
 * Holds one mutable class per request body; callers set its properties after construction, and
 * Gson writes each property name as a JSON key. Int ids default to 0 and strings to null. A field
 * that is never assigned is therefore sent as 0, or left out entirely since Gson omits nulls by
 * default.
 */
package com.teltaza.delivery.network

/**
 * The request bodies the presenters send, serialized by Gson into JSON.
 */
class RequestBody {

    class LoginRequest {
        var phone: String? = null
        var password: String? = null
    }

    class UserJoinRequest {
        var name: String? = null
        var email: String? = null
        var phone: String? = null
        var password: String? = null
    }

    class ForgotPasswordRequest {
        var emailId: String? = null
    }

    class ChangePasswordRequest {
        var userId: Int = 0
        var oldPassword: String? = null
        var newPassword: String? = null
    }

    class EditProfileRequest {
        var userId: Int = 0
        var name: String? = null
        var email: String? = null
        var phone: String? = null
    }

    class UserStatusChangeRequest {
        var userId: Int = 0
        var type: Int = 0
    }

    class DeliveryAreaRequest {
        var userId: Int = 0
    }

    class SelectedAreaRequest {
        var userId: Int = 0
        /**
         * Starts as an empty list and is never null, so a body with no areas added is sent as [].
         */
        var selectedAreas: ArrayList<Int> = ArrayList()
    }

    class OrderApproveRequest {
        var userId: Int = 0
        var orderId: Int = 0
        var accept: Boolean = false
    }

    class OrderDetailsRequest {
        var orderId: Int = 0
    }

    class OrderStatusChangeRequest {
        var userId: Int = 0
        var orderId: Int = 0
        var status: Int = 0
        var time: String? = null
    }

    class PaymentHistoryRequest {
        var userId: Int = 0
        var date: String? = null
    }
}
