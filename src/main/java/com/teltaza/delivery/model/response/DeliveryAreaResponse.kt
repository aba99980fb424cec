/*
 * Response that wraps the delivery areas in a java.util.ArrayList of Areas.
 */
package com.teltaza.delivery.model.response

import java.util.ArrayList

data class DeliveryAreaResponse(val areaList: ArrayList<Areas>)
