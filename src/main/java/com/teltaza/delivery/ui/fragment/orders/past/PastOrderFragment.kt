/*
 * Shows a user's past orders in a list, with completed orders first and rejected ones after, and
 * supports pull-to-refresh. The presenter reaches the fragment only through setPresenter, which
 * also starts it with the fragment's context. After the views exist, the list and swipe listener
 * are set up and the first request is sent for the stored user's id; each swipe sends the same
 * request again. The mSwipeVisible flag picks the loading indicator: the full progress view for
 * normal loads and the swipe spinner for refreshes.
 */
package com.teltaza.delivery.ui.fragment.orders.past

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.teltaza.delivery.R
import com.teltaza.delivery.adapter.CompletedOrderAdapter
import com.teltaza.delivery.base.BaseFragment
import com.teltaza.delivery.model.response.Orders
import com.teltaza.delivery.model.response.OrdersResponse
import com.teltaza.delivery.utils.Device
import kotlinx.android.synthetic.main.fragment_order_list.*

/**
 * Displays the completed and rejected orders in a list.
 */
class PastOrderFragment : BaseFragment(), PastOrderContract.View {

    private var mCompletedOrderAdapter: CompletedOrderAdapter? = null
    // One list instance is passed to the adapter and refilled on each success; it is never
    // reassigned.
    private val mOrderList: ArrayList<Orders> = ArrayList()
    private lateinit var layoutManager: LinearLayoutManager
    private var mPresenter: PastOrderContract.Presenter? = null
    // True only while a swipe-started request runs; onRequestStart and onRequestStop check it to
    // pick the indicator.
    private var mSwipeVisible: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The created object is not kept here; mPresenter is assigned only in setPresenter.
        PastOrderPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_order_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialize()
        // Runs after initialize so the adapter and swipe listener exist before any result arrives.
        mPresenter?.pastOrders(mPreferenceData.getUserDetails()?.userId!!);
    }


    private fun initialize() {
        swipeRefresh.isEnabled = true
        swipeRefresh.visibility = View.VISIBLE
        swipeRefresh.setColorSchemeColors(
                ContextCompat.getColor(context!!,
                        R.color.colorOrangeMedium))

        mCompletedOrderAdapter = CompletedOrderAdapter(activity!!, mOrderList);
        layoutManager = LinearLayoutManager(activity)
        recycleView.layoutManager = layoutManager
        recycleView.adapter = mCompletedOrderAdapter

        swipeRefresh.setOnRefreshListener {
            // Set before the request so onRequestStart skips the full progress view while the
            // swipe spinner shows.
            mSwipeVisible = true
            swipeRefresh.isRefreshing = true

            mPresenter?.pastOrders(mPreferenceData.getUserDetails()?.userId!!);
        }
    }

    override fun onRequestStart() {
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

    override fun onCriticalError() {

    }

    // For example, 3 completed and 2 rejected orders give 5 rows with completed first; if both are
    // empty the list is hidden and the no_order text is shown instead.
    override fun onRequestSuccess(response: OrdersResponse) {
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

    override fun setPresenter(presenter: PastOrderContract.Presenter) {
        mPresenter = presenter
        // Starts the presenter with this fragment's context as soon as it is assigned.
        mPresenter?.start(context!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Asks the presenter to cancel its request once the views are gone.
        mPresenter?.cancelRequest()
    }

}
