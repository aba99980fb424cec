/*
 * Shows delivery areas as rows with a name and a radio button, using each Areas item's status
 * field as its selection state. Tapping a row flips both the radio button and that item's status,
 * so mAreaList itself ends up holding the selection. Because rows toggle independently, several
 * areas can be selected at once.
 */
package com.teltaza.delivery.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.teltaza.delivery.R
import com.teltaza.delivery.model.response.Areas

import kotlinx.android.synthetic.main.list_delivery_area.view.*

import java.util.ArrayList

class DeliveryAreaAdapter(
    internal var mContext: Context,
    var mAreaList: ArrayList<Areas>
) :
    RecyclerView.Adapter<DeliveryAreaAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.list_delivery_area, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mAreaList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.textDeliveryArea.text = mAreaList[position].name
        // recycled views must not keep the previous item's checked state
        holder.itemView.radio_delivery_area.isChecked = mAreaList[position].status
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Toggles rather than sets, so a second tap on a checked row clears it, unlike a
                // standard radio group; the model is updated together with the view so a later
                // rebind restores the same choice.
                if (holder.itemView.radio_delivery_area.isChecked) {
                    holder.itemView.radio_delivery_area.isChecked = false
                    mAreaList[position].status = false
                } else {
                    holder.itemView.radio_delivery_area.isChecked = true
                    mAreaList[position].status = true
                }
            }
        })
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
