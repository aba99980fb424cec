/*
 * Shows one delivery order, loaded by the order id passed in the launching intent, and lets the
 * user move it through its statuses. onCreate builds an OrderDetailsPresenter with this view, and
 * mPresenter is set only in setPresenter, so the presenter calls in initialize do nothing unless
 * setPresenter has run first. The details arrive in orderDetailsSuccess, which fills the views and
 * stores the phone numbers and the map address for the click listeners. statusChange sets the
 * action button's tag, and the tag picks the presenter call a tap makes. Each success callback
 * redraws through statusChange and may set the activity result with the order id.
 */
package com.teltaza.delivery.ui.activity.order

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.teltaza.delivery.R
import com.teltaza.delivery.adapter.OrderItemsAdapter
import com.teltaza.delivery.base.BaseActivity
import com.teltaza.delivery.model.response.OrderApproveResponse
import com.teltaza.delivery.model.response.OrderDetailsResponse
import com.teltaza.delivery.model.response.OrderItem
import com.teltaza.delivery.utils.BundleArguments
import com.teltaza.delivery.utils.Constant
import com.teltaza.delivery.utils.Device

import kotlinx.android.synthetic.main.activity_order_details.*

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Represents an activity for orders detail screen
 */
class OrderDetailsActivity : BaseActivity(),OrderDetailsContract.View{

    /**
     * Wraps mOrderList. initializeAfterApi refills that same list in place, so the adapter never
     * needs replacing.
     */
    private var mOrderItemsAdapter: OrderItemsAdapter? = null
    private lateinit var layoutManager: LinearLayoutManager
    private var mPresenter: OrderDetailsContract.Presenter? = null

    /**
     * Stays -1 when the intent has no ARG_ORDER_ID extra, and is then passed to the presenter
     * unchanged.
     */
    private var mOrderId = -1
    private val mOrderList = ArrayList<OrderItem>()
    /**
     * Stays empty until the details load, so a map tap before then opens a destination built from
     * an empty string.
     */
    private var mDeliveryAddress=""
    /**
     * Both numbers are lateinit and set only in initializeAfterApi; the phone listeners check
     * isInitialized so an early tap does nothing.
     */
    lateinit var mCustomerNumber: String
    lateinit var mShopNumber: String



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)

        OrderDetailsPresenter(this)
        initialize()
    }

    /**
     * Initialize the components in the screen
     */
    private fun initialize() {
         mOrderId = intent.getIntExtra(BundleArguments.ARG_ORDER_ID, -1)
        image_back.setOnClickListener { finish() }

        recycleView.visibility = View.VISIBLE
        mOrderItemsAdapter = OrderItemsAdapter(this, mOrderList)
        layoutManager = LinearLayoutManager(this)
        recycleView.layoutManager = layoutManager
        recycleView.adapter = mOrderItemsAdapter

        // The spinner offers the delivery_time array, and its selected text is sent as the time
        // with the out-for-delivery change.
        val adapter = ArrayAdapter(this, R.layout.spinner_view_time, resources.getStringArray(R.array.delivery_time))
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        spinner.adapter = adapter

        // Get order delivery details and update the user interface
        mPresenter?.orderDetails(mOrderId)

        action.setOnClickListener {


            // The tag holds the same string that statusChange wrote for the current status. A tag
            // matching none of the three branches makes a tap do nothing. userId!! throws when no
            // user details are stored.
            if(action.tag == resources.getString(R.string.accept)){
                mPresenter?.userOrdersApprove(mPreferenceData.getUserDetails()?.userId!!,mOrderId,true)
            }else if (action.tag == resources.getString(R.string.out_for_delivery)){
                // Sends the spinner's current text, so it only means something while statusChange
                // keeps the spinner visible for the on-the-way status.
                mPresenter?.orderStatusChange(
                    mPreferenceData.getUserDetails()?.userId!!, mOrderId, Constant.KEY_ORDER_OUT_FOR_DELIVERY,
                    spinner.selectedItem.toString()
                )

            }else if(action.tag == resources.getString(R.string.delivered)){
                // No time is needed for delivery, so an empty string is passed.
                mPresenter?.orderStatusChange(
                    mPreferenceData.getUserDetails()?.userId!!, mOrderId, Constant.KEY_ORDER_DELIVERED, ""
                )
            }

        }
        // The numbers are only known once the order details have loaded
        phone_pickup.setOnClickListener {
            if (this::mShopNumber.isInitialized) phoneCall(mShopNumber)
        }
        phone_customer.setOnClickListener {
            if (this::mCustomerNumber.isInitialized) phoneCall(mCustomerNumber)
        }
       location_customer.setOnClickListener {
            // Uri.encode escapes spaces and commas so the whole address stays one daddr value.
            val uri = "http://maps.google.com/maps?daddr=${Uri.encode(mDeliveryAddress)}"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            startActivity(intent)

        }


    }

    /**
     * Runs once per successful details response and sets every field the screen and its listeners
     * depend on, including the two phone numbers at the end.
     */
    private fun initializeAfterApi(response: OrderDetailsResponse) {

       if (response.paymentmode==Constant.KEY_CASH_PAYMENT){
           cashPayment.visibility=View.VISIBLE
           debit_card.visibility=View.GONE
       }else{
           cashPayment.visibility=View.GONE
           debit_card.visibility=View.VISIBLE
       }
        // Sets which status views and action button show before the delivered-only payment status
        // is decided below.
        statusChange(response.status)
        if (response.status==Constant.KEY_ORDER_DELIVERED){
            paymentStatus.visibility=View.VISIBLE
        }else{
            paymentStatus.visibility=View.INVISIBLE
        }
         orderId.text = response.ordernumber


        // Clearing and then adding keeps the list object the adapter already holds, and
        // notifyDataSetChanged redraws the rows.
        mOrderList.clear()
        mOrderList.addAll(response.itemList)
        mOrderItemsAdapter?.notifyDataSetChanged()

        userName.text = response.customerName
        userMobile.text = response.phone
        // Keeps the first three space-separated tokens as the date. For example, "05 Jan, 2020
        // 3:45 PM" gives "05 Jan, 2020", while a string with fewer tokens is shown whole.
        val dateParts = response.orderdate.split(" ")
        if (dateParts.size >= 3)
            orderDate.text = dateParts[0] + " " + dateParts[1] + " " + dateParts[2]
        else
            orderDate.text = response.orderdate

        // The same orderdate string is parsed again for the time part.
        orderTime.text=utcToLocalTime(response.orderdate)

        itemCount.text = response.itemList.size.toString()
        total_amount.text = "QAR " + response.totalPrice
        delivery_fee.text = "QAR " + response.deliveryCharge
        service_tax.text = "QAR " + response.tax
        total.text = "QAR " + response.netpayable
        // The first non-null part replaces the string and later parts append with their
        // separators. For example, address "Street 5", city "Doha" and the others null give
        // "Street 5,Doha ".
        if (response.deliveryAddress.address != null)
            mDeliveryAddress=response.deliveryAddress.address+","

        if (response.deliveryAddress.locality != null)
            mDeliveryAddress+=response.deliveryAddress.locality+","

        if (response.deliveryAddress.city != null)
            mDeliveryAddress+=response.deliveryAddress.city+" "

        if (response.deliveryAddress.state != null)
            mDeliveryAddress+=response.deliveryAddress.state+","

        if (response.deliveryAddress.pin != null)
            mDeliveryAddress+=response.deliveryAddress.pin+","

        // The shown address uses only the address and locality, and the city goes in the pincode
        // view.
        delivery_address.text = response.deliveryAddress.address + ", " + response.deliveryAddress.locality
        delivery_pincode.text = response.deliveryAddress.city

        pickup_address.text = response.branchAddress.address
        pickup_phone.text = response.branchAddress.phone
        mCustomerNumber=response.phone
        mShopNumber=response.branchAddress.phone
    }


    /**
     * Reads the text as UTC in the "dd MMM, yyyy h:mm a" pattern and prints only the time in the
     * device's default zone. For example, "05 Jan, 2020 3:45 PM" gives "6:45 PM" on a device at
     * UTC+3. Text that does not fit the pattern makes parse throw.
     */
    fun utcToLocalTime(ordertime: String): String{
        val input = SimpleDateFormat("dd MMM, yyyy h:mm a", Locale.ENGLISH)
            input.timeZone= TimeZone.getTimeZone("UTC")
        val date: Date = input.parse(ordertime)
            input.timeZone= TimeZone.getDefault()
        val output = SimpleDateFormat("h:mm a",Locale.ENGLISH)
        return output.format(date)
    }

    override fun orderDetailsSuccess(response: OrderDetailsResponse) {
        initializeAfterApi(response)
    }

    override fun orderApproveSuccess(response: OrderApproveResponse) {
        // A response still in the processing status shows the already-accepted message and leaves
        // the screen unchanged. Any other status records the on-the-way result and redraws.
        if (Constant.KEY_ORDER_PROCESSING == response.status) {
            Device.showSnackBar(
                this,
                resources.getString(R.string.already_accept_order),
                Snackbar.LENGTH_SHORT
            )
        } else {
            val returnIntent = Intent()
            returnIntent.putExtra(BundleArguments.ARG_ORDER_ID, response.orderId)
            // setResult only records the code and intent; the caller gets them when this activity
            // finishes.
            setResult(Constant.RESULT_CODE_ON_THE_WAY, returnIntent)
            statusChange(response.status)
        }
    }

    override fun orderStatusChangeSuccess(response: OrderApproveResponse) {
        // Delivery records its result and also sends a local broadcast, so receivers registered
        // with LocalBroadcastManager in this process learn of it.
        if (response.status == Constant.KEY_ORDER_DELIVERED) {
            paymentStatus.visibility=View.VISIBLE
            val returnIntent = Intent()
            returnIntent.putExtra(BundleArguments.ARG_ORDER_ID, response.orderId)
            setResult(Constant.RESULT_CODE_DELIVERED, returnIntent)

            val intent = Intent();
            intent.action =BundleArguments.ACTION_INTENT_ORDER_DELIVERED
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
        } else if (response.status == Constant.KEY_ORDER_OUT_FOR_DELIVERY) {
            // The payment status shows only for delivered orders, matching initializeAfterApi.
            paymentStatus.visibility=View.INVISIBLE
            val returnIntent = Intent()
            returnIntent.putExtra(BundleArguments.ARG_ORDER_ID, response.orderId)
            setResult(Constant.RESULT_CODE_OUT_FOR_DELIVERY, returnIntent)
        }else{
            paymentStatus.visibility=View.INVISIBLE
        }

        statusChange(response.status)
    }

    /**
     * The requestId is ignored, so every request shares the same progress view.
     */
    override fun onRequestStart(requestId: Int) {
        mProgressViewUtils.showView()
    }

    override fun onRequestStop(requestId: Int) {
        mProgressViewUtils.dismissView()
    }

    /**
     * Shows the message from any failed request; the screen's state is left as it was.
     */
    override fun onRequestError(requestId: Int, message: String) {
        Device.showSnackBar(this, message, Snackbar.LENGTH_SHORT)
    }

    override fun onCriticalError(requestId: Int) {

    }


    override fun setPresenter(presenter: OrderDetailsContract.Presenter) {
        mPresenter = presenter
        presenter.start(this)
    }

    /**
     * Hides all four status views first, so nothing from the previous status stays visible. A
     * status matching no branch leaves them all hidden and the status text unchanged.
     */
    private fun statusChange(statusValue: Int) {
        spinner.visibility = View.GONE
        delivered_view.visibility = View.GONE
        processingView.visibility = View.GONE
        action.visibility = View.GONE
        when (statusValue) {
            Constant.KEY_ORDER_PROCESSING -> {
                processingView.visibility = View.VISIBLE
                status.text = resources.getString(R.string.pending)
                action.visibility = View.VISIBLE
                // The tag is what the action click listener compares, and the text is only its
                // label.
                action.tag = resources.getString(R.string.accept)
                action.text = resources.getString(R.string.accept)
            }
            Constant.KEY_ORDER_ON_THE_WAY -> {
                processingView.visibility = View.VISIBLE
                status.text = resources.getString(R.string.processing)
                spinner.visibility = View.VISIBLE

                action.visibility = View.VISIBLE
                action.tag = resources.getString(R.string.out_for_delivery)
                action.text = resources.getString(R.string.out_for_delivery)
            }
            Constant.KEY_ORDER_OUT_FOR_DELIVERY -> {
                processingView.visibility = View.VISIBLE
                status.text = resources.getString(R.string.out_for_delivery)

                action.visibility = View.VISIBLE
                action.tag = resources.getString(R.string.delivered)
                action.text = resources.getString(R.string.delivered)
            }
            // A delivered order shows only delivered_view and no action button, so no further
            // status change can be started here.
            Constant.KEY_ORDER_DELIVERED ->
                delivered_view.visibility = View.VISIBLE
            Constant.KEY_ORDER_CANCELLED -> {
                processingView.visibility = View.VISIBLE
                status.text = resources.getString(R.string.cancel)
            }
            Constant.KEY_ORDER_REJECT -> {
                processingView.visibility = View.VISIBLE
                status.text = resources.getString(R.string.reject)
            }
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // REQUEST_PERMISSION_CALL is the request code used in phoneCall. On a grant nothing is
        // dialed; the user has to tap the phone button again.
        if (requestCode == Constant.REQUEST_PERMISSION_CALL) {
            // An empty result array also counts as a denial, as happens when the permission
            // request is interrupted.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, resources.getString(R.string.text_permission_denied), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * ACTION_CALL places the call directly, so it needs CALL_PHONE. Without that permission this
     * only asks for it and dials nothing.
     */
    private fun phoneCall(number:String) {


        val intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.parse("tel:$number")

        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.CALL_PHONE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CALL_PHONE), Constant.REQUEST_PERMISSION_CALL
            )
        } else
            startActivity(intent)

    }

}
