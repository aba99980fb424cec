/*
 * Lists incoming orders with customer details, a status badge and accept/reject buttons, leaving
 * every action to the ItemListener supplied by the host screen. Row taps report the order id
 * through onItemClick, while the two buttons call onItemApprove with the same id and true for
 * accept or false for reject. The adapter never changes mData itself; any update to the list after
 * an action has to come from the listener's side.
 */
package com.teltaza.delivery.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.teltaza.delivery.R
import com.teltaza.delivery.model.response.Orders
import com.teltaza.delivery.utils.Constant

import kotlinx.android.synthetic.main.list_new_order.view.*

import java.util.ArrayList

class NewOrderAdapter(
    var mContext: Context,
    var mData: ArrayList<Orders>,
    private var mListener: ItemListener
) :
    RecyclerView.Adapter<NewOrderAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.list_new_order, parent, false)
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
        // Orders without an address show no location.
        if(mData[position].address!=null){
            holder.itemView.location.text =  "${mData[position].address.locality},${mData[position].address.city}"
        } else {
            holder.itemView.location.text = ""
        }
        // A processing order shows only pendingView; every other status hides it and shows
        // processingView instead, with its label picked in the branches below.
        if (mData[position].status == Constant.KEY_ORDER_PROCESSING) {
            holder.itemView.pendingView.visibility = View.VISIBLE
            holder.itemView.processingView.visibility = View.GONE
        }  else if (mData[position].status == Constant.KEY_ORDER_ON_THE_WAY) {
            holder.itemView.pendingView.visibility = View.GONE
            holder.itemView.processingView.visibility = View.VISIBLE
            // The label is set on every bind that shows processingView, because a recycled row may
            // still carry the other label.
            holder.itemView.processingView.text = mContext.resources.getString(R.string.processing)
        } else {
            // Any status that is neither processing nor on-the-way gets the out_for_delivery
            // label.
            holder.itemView.pendingView.visibility = View.GONE
            holder.itemView.processingView.visibility = View.VISIBLE
            holder.itemView.processingView.text = mContext.resources.getString(R.string.out_for_delivery)
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mListener.onItemClick(mData[position].id)

            }
        })
        holder.itemView.order_accept.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mListener.onItemApprove(mData[position].id,true)

            }
        })
        holder.itemView.order_reject.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mListener.onItemApprove(mData[position].id,false)

            }
        })
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Implemented by the screen hosting this list; it receives only order ids, so looking up the
     * order and carrying out the action is up to the implementer.
     */
    interface ItemListener {
       abstract fun onItemClick(orderId: Int)
       abstract fun onItemApprove(orderId: Int,accept: Boolean)

    }
}
