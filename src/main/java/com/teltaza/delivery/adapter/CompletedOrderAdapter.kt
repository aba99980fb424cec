/*
 * Binds a list of finished orders into list_completed_order rows that show order number, customer
 * name, phone and a locality/city line, plus one of three status badges. Every value is read from
 * mData at bind time, so each row mirrors whatever the list holds at that moment. Tapping a row
 * opens OrderDetailsActivity for that order's id, unless the order is rejected, in which case the
 * tap does nothing.
 */
package com.teltaza.delivery.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.teltaza.delivery.R
import com.teltaza.delivery.model.response.Orders
import com.teltaza.delivery.ui.activity.order.OrderDetailsActivity
import com.teltaza.delivery.utils.BundleArguments
import com.teltaza.delivery.utils.Constant

import kotlinx.android.synthetic.main.list_completed_order.view.*

import java.util.ArrayList

class CompletedOrderAdapter(
    internal var mContext: Context,
    var mData: ArrayList<Orders>
) :
    RecyclerView.Adapter<CompletedOrderAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.list_completed_order, parent, false)
        return ViewHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.order_number.text = mData[position].orderNumber
        holder.itemView.name.text = mData[position].userName
        holder.itemView.mobile.text = mData[position].phone
        // Joins the two parts with a bare comma and no space, e.g. locality "North" and city
        // "Springfield" give "North,Springfield"; there is no null check on address here, so each
        // order bound by this adapter must carry one.
        holder.itemView.location.text =  "${mData[position].address.locality},${mData[position].address.city}"
        // Each branch sets all three badges, not just the visible one, because a recycled row
        // keeps whatever visibility the previous item left on it; exactly one badge ends up shown.
        if (mData[position].status == Constant.KEY_ORDER_DELIVERED) {
            holder.itemView.delivered.visibility = View.VISIBLE
            holder.itemView.cancel.visibility = View.GONE
            holder.itemView.reject.visibility = View.GONE
        } else if (mData[position].status == Constant.KEY_ORDER_CANCELLED) {
            holder.itemView.cancel.visibility = View.VISIBLE
            holder.itemView.delivered.visibility = View.GONE
            holder.itemView.reject.visibility = View.GONE
        } else {
            holder.itemView.reject.visibility = View.VISIBLE
            holder.itemView.delivered.visibility = View.GONE
            holder.itemView.cancel.visibility = View.GONE
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only rejected orders are excluded; every other status, including delivered and
                // cancelled, opens the details screen with the order id under ARG_ORDER_ID.
                if (mData[position].status != Constant.KEY_ORDER_REJECT) {
                    val intent = Intent(mContext, OrderDetailsActivity::class.java)
                    intent.putExtra(BundleArguments.ARG_ORDER_ID, mData[position].id)
                    mContext.startActivity(intent)
                }
            }
        })
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
