/*
 * Shows an order's items in a RecyclerView. Each row is inflated from the list_order_items layout,
 * gets its picture loaded by Picasso, and has its name, selected quantity and offer price bound by
 * position. The row count is the size of mOrderList, so a change to that list shows only after the
 * owner tells the adapter its data changed.
 */
package com.teltaza.delivery.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.teltaza.delivery.R
import com.teltaza.delivery.model.response.OrderItem
import kotlinx.android.synthetic.main.list_order_items.view.*

class OrderItemsAdapter(
    internal var mContext: Context,
    var mOrderList: ArrayList<OrderItem>
) : RecyclerView.Adapter<OrderItemsAdapter.ViewHolder>() {


    /**
     *
     * Creating How the view will be looks like
     *
     * */

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.list_order_items, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mOrderList.size
    }

    /**
     *
     * Specifies the data
     * This method will call for each position of ListItem
     *
     *
     * */

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        // The item's image path is appended to a fixed base address. fit() sizes the picture to
        // the ImageView and centerCrop() fills it, while the app logo shows until loading ends.
        Picasso.get().load("http://images.example" + mOrderList[position].image).fit()
            .placeholder(R.drawable.ic_app_logo)
            .centerCrop()
            .into(holder.itemView.itemImage)

        holder.itemView.name.text = mOrderList[position].name
        holder.itemView.quantity.text = mOrderList[position].selectedQty.toString()
        holder.itemView.rate.text = "QAR " + mOrderList[position].offerPrice.toString()

    }

    /**
     *
     *  Caching all the view objects for a individual position
     *
     *
     * */

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
