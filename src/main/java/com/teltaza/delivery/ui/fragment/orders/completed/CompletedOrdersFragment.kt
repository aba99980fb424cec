/*
 * Shows one user's delivered and rejected orders together in a single list. Building the presenter
 * in onCreate leads to setPresenter, which stores it and starts it with the context. After that,
 * onResume, a pull-to-refresh, or a local order-delivered broadcast each ask it to reload the
 * list. The result replaces the contents of the list that the adapter shares. onDestroyView
 * cancels the pending request and unregisters the broadcast receiver.
 */
package com.teltaza.delivery.ui.fragment.orders.completed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.teltaza.delivery.R
import com.teltaza.delivery.adapter.CompletedOrderAdapter
import com.teltaza.delivery.base.BaseFragment
import com.teltaza.delivery.model.response.Orders
import com.teltaza.delivery.model.response.OrdersResponse
import com.teltaza.delivery.utils.BundleArguments
import com.teltaza.delivery.utils.Device
import kotlinx.android.synthetic.main.fragment_order_list.*

class CompletedOrdersFragment : BaseFragment(), CompletedOrdersContract.View {

    // This stays null until the presenter passes itself to setPresenter, which is why every load
    // checks it first.
    private var mPresenter: CompletedOrdersContract.Presenter? = null
    // The adapter holds this same instance, so the list is refilled in place and a
    // notifyDataSetChanged call is enough to update the screen.
    private var mOrderList: ArrayList<Orders> = ArrayList()
    private var mCompletedOrderAdapter: CompletedOrderAdapter? = null
    // This is true while a swipe or a broadcast started the load, so the swipe spinner shows
    // instead of the progress view. The end of each request clears it.
    private var mSwipeVisible: Boolean = false

    private lateinit var layoutManager: LinearLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The new presenter is not stored here; the reference arrives only through setPresenter.
        CompletedOrdersPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialize()
    }

    private fun initialize() {
        /*Refresh Layout*/
        swipeRefresh.isEnabled = true
        swipeRefresh.visibility = View.VISIBLE
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorOrangeMedium))

        mCompletedOrderAdapter = CompletedOrderAdapter(activity!!, mOrderList)
        layoutManager = LinearLayoutManager(activity)

        recycleView.layoutManager = this.layoutManager
        recycleView.adapter = mCompletedOrderAdapter

        /*Refresh*/
        swipeRefresh.setOnRefreshListener {
            mSwipeVisible = true
            swipeRefresh.isRefreshing = true
            if (mPresenter != null) {
                mPresenter!!.completedOrders(mPreferenceData.getUserDetails()!!.userId)
            }
        }

        // The receiver is registered once for each created view, which matches the single
        // unregister in onDestroyView.
        orderListUpdateRegisterReceiver()

    }

    override fun onResume() {
        super.onResume()
        // The list is reloaded every time the fragment resumes, and no request is sent when no
        // user details are stored.
        val userDetails = mPreferenceData.getUserDetails()
        if (userDetails != null) {
            val userId = userDetails.userId

            if (mPresenter != null)
                mPresenter!!.completedOrders(userId)
        }
    }

    override fun onRequestStart() {
        // Only loads that were not started by a swipe or a broadcast get the full progress view.
        if (!mSwipeVisible) {
            mProgressViewUtils.showView()
        }
    }

    override fun onRequestStop() {
        if (!mSwipeVisible) {
            mProgressViewUtils.dismissView()
        }
        // Every request ends the swipe here, whether it failed or not.
        mSwipeVisible = false
        swipeRefresh.isRefreshing = false
    }

    override fun onRequestError(message: String?) {
        Device.showSnackBar(activity!!, message.toString(), Snackbar.LENGTH_SHORT)
    }

    // For example, 2 delivered orders and 1 rejected order give a 3-row list with the delivered
    // ones first. If both lists are empty, the list is hidden and the no_order text is shown.
    override fun onRequestSuccess(response: OrdersResponse) {
        // Clearing first stops repeated loads from adding the same orders twice.
        mOrderList.clear()

        if (response.orderList.size > 0)
            mOrderList.addAll(response.orderList)

        if (response.rejectedList.size > 0)
            mOrderList.addAll(response.rejectedList)

        if (mOrderList.size > 0) {
            recycleView.visibility = View.VISIBLE
            textMessage.visibility = View.GONE
            mCompletedOrderAdapter?.notifyDataSetChanged()
        } else {
            recycleView.visibility = View.GONE
            textMessage.visibility = View.VISIBLE
            textMessage.text = resources.getString(R.string.no_order)
        }
    }

    // A critical error changes nothing on the screen here.
    override fun onCriticalError() {

    }

    override fun setPresenter(presenter: CompletedOrdersContract.Presenter) {
        mPresenter = presenter
        // This is reached while the presenter is being built in onCreate, so the fragment is
        // already attached.
        presenter.start(context!!)
    }

    // This unregisters the receiver that initialize registered for this view, and only while an
    // activity is still available, and drops the request that would fill the view.
    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.cancelRequest()

        if (activity != null) {
            val localBroadcastManager = LocalBroadcastManager.getInstance(activity!!)
            localBroadcastManager.unregisterReceiver(orderListUpdatedReceiver)
        }
    }

    // This is assigned in orderListUpdateRegisterReceiver, which initialize runs for each view.
    private lateinit var orderListUpdatedReceiver: BroadcastReceiver

    private fun orderListUpdateRegisterReceiver() {
        orderListUpdatedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                if (action != null) {
                    // A delivered order is treated like a swipe: the swipe spinner shows instead
                    // of the progress view, and the list reloads.
                    if (action == BundleArguments.ACTION_INTENT_ORDER_DELIVERED) {

                        mSwipeVisible = true
                        swipeRefresh.isRefreshing = true
                        if (mPresenter != null) {
                            mPresenter!!.completedOrders(mPreferenceData.getUserDetails()!!.userId)
                        }


                    }
                }
            }
        }

        val intentFilterLocal = IntentFilter()
        intentFilterLocal.addAction(BundleArguments.ACTION_INTENT_ORDER_DELIVERED)

        // Without an activity the receiver is created but never registered.
        if (activity != null) {
            val localBroadcastManager = LocalBroadcastManager.getInstance(activity!!)
            localBroadcastManager.registerReceiver(orderListUpdatedReceiver, intentFilterLocal)
        }
    }

}
