/*
 * Lists a user's delivery areas and saves the ones whose status flag is set. Building
 * DeliveryAreaPresenter in onCreate leads back to setPresenter, so the presenter exists before
 * onViewCreated asks it to load areas for the stored user id. Loaded areas replace the contents of
 * mAreaList, the list the adapter was built with, and notifyDataSetChanged redraws the list. The
 * save button collects the ids of areas whose status is true and sends them, or shows a prompt
 * when none are set. Destroying the view cancels the presenter's pending request.
 */
package com.teltaza.delivery.ui.fragment.area

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.teltaza.delivery.R
import com.teltaza.delivery.adapter.DeliveryAreaAdapter
import com.teltaza.delivery.base.BaseFragment
import com.teltaza.delivery.model.response.Areas
import com.teltaza.delivery.model.response.DeliveryAreaResponse
import com.teltaza.delivery.utils.Device

class DeliveryAreaFragment : BaseFragment(), DeliveryAreaContract.View {

    private var mDeliveryAreaAdapter: DeliveryAreaAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var mPresenter: DeliveryAreaContract.Presenter? = null
    /**
     * This list is passed to the adapter, so it is changed in place rather than reassigned.
     */
    private var mAreaList: ArrayList<Areas> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeliveryAreaPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_delivery_area, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter?.deliveryAreas(mPreferenceData.getUserDetails()?.userId!!)
        initialize()
    }

    private fun initialize() {
        // Swipe gestures are disabled, while the refresh layout itself is made visible along with
        // the list.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = false
        requireView().findViewById<RecyclerView>(R.id.recycleView).visibility = View.VISIBLE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).visibility = View.VISIBLE
        mDeliveryAreaAdapter = DeliveryAreaAdapter(requireActivity(), mAreaList)
        layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.recycleView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycleView).adapter = mDeliveryAreaAdapter
        requireView().findViewById<AppCompatButton>(R.id.button_save).setOnClickListener {
            // Collect the ids of all checked areas
            val area = ArrayList<Int>()
            // Reads each entry's status from the adapter's list. For example, areas with ids 4, 7
            // and 9 where only 7 and 9 have status true produce the list [7, 9].
            for(i in 0 until mDeliveryAreaAdapter?.mAreaList?.size!!) {
                if(mDeliveryAreaAdapter?.mAreaList!![i].status) {
                    area.add(mDeliveryAreaAdapter?.mAreaList!![i].id)
                }
            }
            // An empty selection never reaches the presenter, and the select_area message is shown
            // instead.
            if(area.size>0) {
                mPresenter?.selectedArea(mPreferenceData.getUserDetails()?.userId!!,
                        area)
            } else {
                Device.showSnackBar(requireActivity(), resources.getString(R.string.select_area), BaseTransientBottomBar.LENGTH_SHORT)
            }
        }
    }

    override fun deliveryAreaSuccess(response: DeliveryAreaResponse) {
        // Clearing and then adding keeps the same list object the adapter holds. An empty areaList
        // leaves the list empty.
        mAreaList.clear()
        mAreaList.addAll(response.areaList)
        mDeliveryAreaAdapter?.notifyDataSetChanged()
    }

    override fun selectedAreaSuccess(response: String) {
        Device.showSnackBar(requireActivity(), response, BaseTransientBottomBar.LENGTH_SHORT)
    }

    /**
     * The request id is ignored here, so both requests share one progress view.
     */
    override fun onRequestStart(requestId: Int) {
        mProgressViewUtils.showView()
    }

    override fun onRequestStop(requestId: Int) {
        mProgressViewUtils.dismissView()
    }

    override fun onCriticalError(requestId: Int) {
    }

    override fun onRequestError(requestId: Int, message: String) {
        Device.showSnackBar(requireActivity(), message, BaseTransientBottomBar.LENGTH_SHORT)
    }

    override fun setPresenter(presenter: DeliveryAreaContract.Presenter) {
        this.mPresenter = presenter
        // setPresenter runs from the presenter's constructor during onCreate, when the fragment is
        // already attached, so requireContext has a context to return.
        mPresenter?.start(requireContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels whichever request the presenter currently holds when the view is torn down.
        mPresenter?.cancelRequest()
    }

}
