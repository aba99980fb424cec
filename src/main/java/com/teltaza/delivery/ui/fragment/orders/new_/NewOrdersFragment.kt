/*
 * Shows a delivery user's new orders in a list that can be refreshed by swiping, and lets the user
 * accept or reject each order. onCreate builds the presenter with this view, and setPresenter
 * stores it and starts it with the Context. onResume and each swipe then request the orders, and a
 * successful result refills mOrderList and redraws the adapter. Approvals go to the presenter
 * through a confirmation dialog. orderApproveSuccess and the results from OrderDetailsActivity
 * then update or remove entries in the same list instead of reloading it.
 */
package com.teltaza.delivery.ui.fragment.orders.new_

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.teltaza.delivery.R
import com.teltaza.delivery.adapter.NewOrderAdapter
import com.teltaza.delivery.base.BaseFragment
import com.teltaza.delivery.model.response.OrderApproveResponse
import com.teltaza.delivery.model.response.Orders
import com.teltaza.delivery.model.response.OrdersResponse
import com.teltaza.delivery.ui.activity.order.OrderDetailsActivity
import com.teltaza.delivery.utils.BundleArguments
import com.teltaza.delivery.utils.Constant
import com.teltaza.delivery.utils.Device

import java.util.ArrayList

class NewOrdersFragment : BaseFragment(), NewOrdersContract.View, NewOrderAdapter.ItemListener {

    /**
     * True during a swipe refresh, so the swipe spinner replaces the progress overlay; the end of
     * each request clears it.
     */
    private var mSwipeVisible = false
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * The adapter is built around this same instance, so the list is cleared and refilled in place
     * rather than replaced.
     */
    private var mOrderList: ArrayList<Orders> = ArrayList()
    private var mNewOrderAdapter: NewOrderAdapter? = null
    private var mPresenter: NewOrdersContract.Presenter? = null

    override fun onCriticalError(id: Int) {

    }

    override fun onRequestError(id: Int, message: String) {
        Device.showSnackBar(activity!!, message, Snackbar.LENGTH_SHORT)
    }

    override fun onRequestStart(id: Int) {
        if (!mSwipeVisible) {
            mProgressViewUtils.showView()
        }
    }

    override fun onRequestStop(id: Int) {
        if (!mSwipeVisible) {
            mProgressViewUtils.dismissView()
        }
        // Every request ends the swipe here, whether it failed or not.
        mSwipeVisible = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance is not kept here; mPresenter is assigned only when setPresenter is called
        // with it.
        NewOrdersPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialize()
    }

    private fun initialize() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = true
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).visibility = View.VISIBLE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorOrangeMedium))
        // If no activity is attached the adapter stays null, and every later use of it goes
        // through a safe call.
        mNewOrderAdapter = activity?.let { NewOrderAdapter(it, mOrderList, this) }
        layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recycleView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycleView).adapter = mNewOrderAdapter
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Setting this before the request makes onRequestStart skip the progress overlay
                // while the swipe spinner is showing.
                mSwipeVisible = true
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
                // Unlike onResume, which skips the request when no user id is stored, this line
                // forces the id with !! and throws in that case.
                mPresenter?.userOrders(mPreferenceData.getUserDetails()?.userId!!)
            }
        })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list is reloaded after returning from another screen.
        // Results from OrderDetailsActivity are delivered before onResume, so their local changes
        // are overwritten by this reload. Nothing is requested when no user details are stored.
        mPreferenceData.getUserDetails()?.userId?.let {
            mPresenter?.userOrders(it)
        }
    }

    override fun ordersSuccess(response: OrdersResponse) {
        // An empty result only swaps the list for the no-order message: mOrderList and the adapter
        // keep their previous entries, hidden behind the RecyclerView set to GONE.
        if (response.orderList.size > 0) {
            requireView().findViewById<RecyclerView>(R.id.recycleView).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.textMessage).visibility = View.GONE
            mOrderList.clear()
            mOrderList.addAll(response.orderList)
            mNewOrderAdapter?.notifyDataSetChanged()
        } else {
            requireView().findViewById<RecyclerView>(R.id.recycleView).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.textMessage).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.textMessage).text = resources.getString(R.string.no_order)
        }
    }

    override fun orderApproveSuccess(response: OrderApproveResponse) {
        // ON_THE_WAY updates the status of every entry with the returned orderId, REJECT removes
        // the first match, and PROCESSING only shows a message. Any other status leaves the list
        // unchanged. The adapter is redrawn in every case.
        if (Constant.KEY_ORDER_ON_THE_WAY == response.status) {
            for (i in 0 until mOrderList.size) {
                if (mOrderList[i].id == response.orderId) {
                    mOrderList[i].status = response.status
                }
            }
        } else if (Constant.KEY_ORDER_REJECT == response.status) {
            for (i in 0 until mOrderList.size) {
                if (mOrderList[i].id == response.orderId) {
                    // The break right after removeAt keeps the loop from indexing past the
                    // shrunken list. For example, with 3 orders and a match at index 1, continuing
                    // the loop would reach index 2 of a list that now holds only 2 entries.
                    mOrderList.removeAt(i)
                    break
                }
            }
        } else if (Constant.KEY_ORDER_PROCESSING == response.status) {
            Device.showSnackBar(activity!!, resources.getString(R.string.already_accept_order), Snackbar.LENGTH_SHORT)
        }
        mNewOrderAdapter?.notifyDataSetChanged()
    }

    override fun setPresenter(presenter: NewOrdersContract.Presenter) {
        mPresenter = presenter
        // context!! throws unless the fragment is attached when setPresenter is called.
        mPresenter!!.start(context!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The success and stop callbacks look up views through requireView, which throws once the
        // view is gone, so the pending request is cancelled here.
        mPresenter?.cancelRequest()
    }

    override fun onItemClick(orderId: Int) {
        val intent = Intent(activity, OrderDetailsActivity::class.java)
        intent.putExtra(BundleArguments.ARG_ORDER_ID, orderId)
        // REQUEST_CODE_ORDER_DETAILS tags this request so onActivityResult can pick out its result.
        startActivityForResult(intent, Constant.REQUEST_CODE_ORDER_DETAILS)
    }

    override fun onItemApprove(orderId: Int, accept: Boolean) {
        var title: String = if (accept) {
            resources.getString(R.string.accept_order)
        } else {
            resources.getString(R.string.reject_order)
        }
        val builder = AlertDialog.Builder(context!!)
        val factory = this.layoutInflater
        val dialogView = factory.inflate(R.layout.alert_dialog, null)
        val alertText = dialogView.findViewById<AppCompatTextView>(R.id.title)
        val no = dialogView.findViewById<AppCompatTextView>(R.id.no)
        val yes = dialogView.findViewById<AppCompatTextView>(R.id.yes)
        alertText.text = title
        builder.setView(dialogView)
        val dialog = builder.create()
        // Touching outside does not dismiss the dialog; the No and Yes buttons both dismiss it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        no.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
            }
        })

        yes.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The list is not changed here; it changes only when orderApproveSuccess reports
                // the resulting status.
                mPresenter?.userOrdersApprove(mPreferenceData.getUserDetails()?.userId!!, orderId, accept)
                dialog.dismiss()
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constant.REQUEST_CODE_ORDER_DETAILS) {
            // orderId is null when no Intent comes back, and -1 when the Intent lacks the extra.
            // The loops below change only an entry whose id equals that value.
            val orderId = data?.getIntExtra(BundleArguments.ARG_ORDER_ID, -1)
            // Result codes returned by OrderDetailsActivity
            when (resultCode) {
                // ON_THE_WAY and OUT_FOR_DELIVERY rewrite the status of the first matching entry,
                // and DELIVERED removes it. Any other result code leaves the list as it is, and
                // the adapter is redrawn afterwards either way.
                Constant.RESULT_CODE_ON_THE_WAY -> {
                    for (i in 0 until mOrderList.size) {
                        if (mOrderList[i].id == orderId) {
                            mOrderList[i].status = Constant.KEY_ORDER_ON_THE_WAY
                            break
                        }
                    }
                }
                Constant.RESULT_CODE_DELIVERED -> {
                    for (i in 0 until mOrderList.size) {
                        if (mOrderList[i].id == orderId) {
                            mOrderList.removeAt(i)
                            break
                        }
                    }
                }
                Constant.RESULT_CODE_OUT_FOR_DELIVERY -> {
                    for (i in 0 until mOrderList.size) {
                        if (mOrderList[i].id == orderId) {
                            mOrderList[i].status = Constant.KEY_ORDER_OUT_FOR_DELIVERY
                            break
                        }
                    }
                }
            }
            mNewOrderAdapter?.notifyDataSetChanged()
        }
    }


}
