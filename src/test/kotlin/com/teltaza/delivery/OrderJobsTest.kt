/*
 * Exercises the order screens: the new and completed pages of the order list, past orders, and the
 * details screen with its status action, call and map buttons. The helpers read rows from a
 * RecyclerView's attached children and fire SwipeRefreshLayout's listener by reflection. Orders
 * are changed directly in the backend to drive each case. As the tests use statuses, 2 to 4 are
 * active in the new list, 3 shows Processing, 4 Out for delivery, 5 is delivered, 6 cancelled and
 * 7 rejected.
 */
package com.teltaza.delivery

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.PicassoProvider
import com.teltaza.delivery.ui.activity.home.HomeActivity
import com.teltaza.delivery.ui.activity.order.OrderDetailsActivity
import com.teltaza.delivery.ui.fragment.orders.completed.CompletedOrdersFragment
import com.teltaza.delivery.ui.fragment.orders.new_.NewOrdersFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class OrderJobsTest {

    @Before
    fun logInFirst() {
        // The host creates no content provider that the manifest declares: Picasso's is set up here.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Nor does it end the activities of earlier tests: their receivers go with the old
        // LocalBroadcastManager.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        // The reset comes before logIn, so the session is issued by the freshly reset backend.
        backend.reset()
        logIn()
    }

    private fun order(id: Int) = backend.data.orders.first { it.id == id }

    /**
     * The order list's pages are child fragments of the current screen. first() throws
     * NoSuchElementException if no page of type T is attached.
     */
    private inline fun <reified T> HomeActivity.page() = screen()!!.childFragmentManager.fragments.filterIsInstance<T>().first()

    private fun View.list() = findViewById<RecyclerView>(R.id.recycleView)

    /**
     * Only laid-out children count, so the class runs on a 1600dp tall screen, which lets every
     * row the tests count be attached.
     */
    private fun View.rows() = list().let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** The state each row shows: its number and its visible label. */
    private fun View.newOrders() = rows().map { it.text(R.id.order_number) to (if (it.shown(R.id.pendingView)) "pending" else it.text(R.id.processingView)) }

    /**
     * Calls the private mListener directly because setRefreshing(true) does not notify the
     * listener, and the reload is what the tests need.
     */
    private fun View.startSwipe() = findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).also { layout ->
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Swipes to reload and waits until the spinner stops, whatever the reply. */
    private fun View.swipe() = startSwipe().let { layout -> await { !layout.isRefreshing } }

    /**
     * The order id travels as the order_id extra. The helper returns once the orderId view has
     * text, meaning the details reply has been shown.
     */
    private fun details(orderId: Int) = Robolectric.buildActivity(OrderDetailsActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity::class.java).putExtra("order_id", orderId)).setup().get()
        .also { activity -> await { activity.findViewById<TextView>(R.id.orderId).text.isNotEmpty() } }

    @Test
    fun newOrdersListThisUsersActiveOrdersAndReloadOnSwipe() {
        val list = home().page<NewOrdersFragment>().requireView()
        await { list.rows().size == 4 }
        // Numbers, customer names and the location come from the backend. The location joins area
        // and city with a comma.
        assertEquals(listOf("ORD-101" to "pending", "ORD-102" to "pending", "ORD-103" to "Processing", "ORD-104" to "Out for delivery"), list.newOrders())
        assertEquals("Lina Haddad", list.rows()[0].text(R.id.name))
        assertEquals("Al Sadd,Doha", list.rows()[0].text(R.id.location))

        order(102).status = 3
        // With the customer's address removed, that row's location is an empty string.
        backend.data.customers[1].address = null
        list.swipe()
        await { list.newOrders()[1].second == "Processing" }
        assertEquals("", list.rows()[1].text(R.id.location))

        // The reset backend no longer knows the session token, so the swipe's reply is shown as
        // Unauthorized.
        backend.reset()
        list.swipe()
        assertEquals("Unauthorized", snackbar(list.context as HomeActivity))
    }

    @Test
    fun newOrdersSayNoOrderWhenThereIsNone() {
        // Moving every active order of user 1 to status 6 leaves the new list empty.
        backend.data.orders.filter { it.boyId == 1 && it.status in 2..4 }.forEach { it.status = 6 }
        val list = home().page<NewOrdersFragment>().requireView()
        await { list.shown(R.id.textMessage) }
        assertEquals(list.context.getString(R.string.no_order), list.text(R.id.textMessage))
        // The list is hidden with GONE and the no_order text is shown in its place.
        assertTrue(list.list().visibility == View.GONE)
    }

    @Test
    fun acceptAndRejectGoThroughTheConfirmDialog() {
        val list = home().page<NewOrdersFragment>().requireView()
        await { list.rows().size == 4 }
        // Clicks a row's accept or reject button, then yes or no in the confirm dialog.
        fun answer(row: Int, button: Int, reply: Int) {
            list.rows()[row].findViewById<View>(button).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(reply).performClick()
        }
        answer(0, R.id.order_accept, R.id.yes)
        await { list.newOrders()[0].second == "Processing" }
        assertEquals(3, order(101).status)

        val sent = backend.requests.size
        // Answering no sends nothing. Answering yes sets order 102 to 7 and removes its row.
        answer(1, R.id.order_reject, R.id.no)
        assertEquals(sent, backend.requests.size)
        answer(1, R.id.order_reject, R.id.yes)
        await { list.rows().size == 3 }
        assertEquals(7, order(102).status)
        assertEquals(listOf("ORD-101", "ORD-103", "ORD-104"), list.newOrders().map { it.first })
    }

    @Test
    fun acceptingAnOrderTakenMeanwhileSaysSo() {
        val home = home()
        val list = home.page<NewOrdersFragment>().requireView()
        await { list.rows().size == 4 }
        // Changed only on the backend, so the list still offers accept, and the reply reports
        // already_accept_order.
        order(101).status = 3
        list.rows()[0].findViewById<View>(R.id.order_accept).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick()
        await { snackbar(home) != null }
        assertEquals(home.getString(R.string.already_accept_order), snackbar(home))
    }

    @Test
    fun orderDetailsShowTheWholeOrderInLocalTime() {
        val zone = TimeZone.getDefault()
        // Sets the default zone to GMT+03:00 so the shown time is converted to that offset. The
        // finally block restores it for the other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"))
        try {
            val screen = details(101).window.decorView
            assertEquals("ORD-101", screen.text(R.id.orderId))
            assertEquals("Lina Haddad", screen.text(R.id.userName))
            assertEquals("66100200", screen.text(R.id.userMobile))
            assertEquals(SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH).format(Date()), screen.text(R.id.orderDate))
            assertEquals("12:05 PM", screen.text(R.id.orderTime))
            assertEquals("2", screen.text(R.id.itemCount))
            await { screen.rows().size == 2 }
            assertEquals(listOf("Margherita pizza" to "QAR 25.0", "Lemon mint" to "QAR 8.0"), screen.rows().map { it.text(R.id.name) to it.text(R.id.rate) })
            // Amounts read as subtotal 58 + delivery fee 5 + service tax 2 = total 65.
            assertEquals(listOf("QAR 58.0", "QAR 5.0", "QAR 2.0", "QAR 65.0"), listOf(R.id.total_amount, R.id.delivery_fee, R.id.service_tax, R.id.total).map { screen.text(it) })
            assertEquals("Villa 4, Al Sadd", screen.text(R.id.delivery_address))
            assertEquals("12 Corniche Street, Doha", screen.text(R.id.pickup_address))
            // A cash order shows only the cash view, and payment status stays hidden until
            // delivery.
            assertTrue(screen.shown(R.id.cashPayment) && !screen.shown(R.id.debit_card) && !screen.shown(R.id.paymentStatus))
            assertEquals("Pending", screen.text(R.id.status))
            assertEquals("Accept", screen.text(R.id.action))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun theActionButtonTakesAnOrderToDelivered() {
        val activity = details(101)
        val screen = activity.window.decorView
        var delivered = false
        // Registered on the same LocalBroadcastManager the screen uses; only the final step should
        // trigger it.
        LocalBroadcastManager.getInstance(activity).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { delivered = true }
        }, IntentFilter("action.intent.order.delivered"))

        // Each click advances one step, and the button then names the next. The first sets result
        // 5001. With the spinner set, the next gives status 4 and result 5003. The last gives
        // status 5, result 5002 and the delivered broadcast.
        screen.findViewById<View>(R.id.action).performClick()
        await { screen.text(R.id.action) == "Out for delivery" }
        assertEquals(5001, shadowOf(activity).resultCode)
        assertEquals(101, shadowOf(activity).resultIntent.getIntExtra("order_id", -1))

        // Spinner position 1 is the delivery time sent as 30 min.
        activity.findViewById<Spinner>(R.id.spinner).setSelection(1)
        screen.findViewById<View>(R.id.action).performClick()
        await { screen.text(R.id.action) == "Delivered" }
        assertEquals(4, order(101).status)
        assertEquals("30 min", order(101).deliveryTime)
        assertEquals(5003, shadowOf(activity).resultCode)

        screen.findViewById<View>(R.id.action).performClick()
        await { delivered }
        assertEquals(5, order(101).status)
        assertEquals(5002, shadowOf(activity).resultCode)
        assertTrue(screen.shown(R.id.paymentStatus) && screen.shown(R.id.delivered_view) && !screen.shown(R.id.action))
    }

    @Test
    fun resultCodesFromDetailsUpdateTheNewOrders() {
        val home = home()
        val list = home.page<NewOrdersFragment>().requireView()
        await { list.rows().size == 4 }
        // Hands each row a result code as if its details screen had ended. 5003 turns ORD-101 to
        // Out for delivery, 5001 turns ORD-102 to Processing, and 5002 removes ORD-103, leaving
        // three rows.
        for ((row, code) in listOf(0 to 5003, 1 to 5001, 2 to 5002)) {
            val id = list.rows()[row].text(R.id.order_number).removePrefix("ORD-").toInt()
            list.rows()[row].performClick()
            // The row click starts details for a result; the test answers that recorded request
            // with receiveResult.
            val started = shadowOf(home).nextStartedActivityForResult
            assertEquals(id, started.intent.getIntExtra("order_id", -1))
            shadowOf(home).receiveResult(started.intent, code, Intent().putExtra("order_id", id))
        }
        await { list.rows().size == 3 }
        assertEquals(listOf("ORD-101" to "Out for delivery", "ORD-102" to "Processing", "ORD-104" to "Out for delivery"), list.newOrders())
    }

    @Test
    fun callAndMapButtons() {
        // Adds a # to the address, so the map link must encode it; getQueryParameter decodes it
        // back.
        backend.data.customers[0].address!!.address = "Villa 4 #2"
        val activity = details(101)
        activity.findViewById<View>(R.id.phone_customer).performClick()
        // Without CALL_PHONE, the button requests the permission instead of dialing, and that
        // request is the only intent started.
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.CALL_PHONE))
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).nextStartedActivity.action)
        assertNull(shadowOf(activity).nextStartedActivity)
        // A denial for request code 7002 shows the text_permission_denied toast.
        activity.onRequestPermissionsResult(7002, arrayOf(Manifest.permission.CALL_PHONE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(activity.getString(R.string.text_permission_denied), ShadowToast.getTextOfLatestToast())

        shadowOf(activity.application).grantPermissions(Manifest.permission.CALL_PHONE)
        activity.findViewById<View>(R.id.phone_customer).performClick()
        // Once the permission is granted, each phone button dials its number directly with
        // ACTION_CALL.
        shadowOf(activity).nextStartedActivity.let { assertEquals(Intent.ACTION_CALL, it.action); assertEquals("tel:66100200", it.dataString) }
        activity.findViewById<View>(R.id.phone_pickup).performClick()
        assertEquals("tel:44001122", shadowOf(activity).nextStartedActivity.dataString)

        activity.findViewById<View>(R.id.location_customer).performClick()
        shadowOf(activity).nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("maps.google.com", it.data.host)
            // The expected daddr is the customer's address fields joined as the screen builds
            // them, compared verbatim, including the trailing comma.
            assertEquals("Villa 4 #2,Al Sadd,Doha Doha,2301,", it.data.getQueryParameter("daddr"))
        }
    }

    @Test
    fun completedOrdersListFinishedThenRejectedAndReload() {
        val home = home()
        // Selecting the second tab attaches the completed page.
        home.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val list = home.page<CompletedOrdersFragment>().requireView()
        await { list.rows().size == 4 }
        // Exactly one of the delivered, cancel and reject badges must show on each row; single()
        // fails otherwise.
        fun badges() = list.rows().map { row -> row.text(R.id.order_number) to listOf(R.id.delivered, R.id.cancel, R.id.reject).single { row.shown(it) } }
        assertEquals(listOf("ORD-105" to R.id.delivered, "ORD-106" to R.id.delivered, "ORD-107" to R.id.cancel, "ORD-108" to R.id.reject), badges())

        // A rejected row opens nothing, while a delivered row opens details carrying its id.
        list.rows()[3].performClick()
        assertNull(shadowOf(home).nextStartedActivity)
        list.rows()[0].performClick()
        assertEquals(105, shadowOf(home).nextStartedActivity.getIntExtra("order_id", -1))

        order(104).status = 5
        // The delivered broadcast reloads the completed page, which picks up order 104, now at 5.
        LocalBroadcastManager.getInstance(home).sendBroadcast(Intent("action.intent.order.delivered"))
        await { list.rows().size == 5 }
        order(103).status = 6
        list.swipe()
        await { list.rows().size == 6 }
        // The rejected order stays last as the list grows.
        assertEquals("ORD-108" to R.id.reject, badges().last())

        backend.reset()
        // After the reset, the swipe still has to stop the spinner.
        list.swipe()
        // Back on the order list, only its own pages act on a delivered order.
        home.findViewById<View>(R.id.past_orders).performClick()
        home.findViewById<View>(R.id.home).performClick()
        awaitReplies()
        // Cleared so that only the requests the broadcast triggers are counted.
        backend.requests.clear()
        LocalBroadcastManager.getInstance(home).sendBroadcast(Intent("action.intent.order.delivered"))
        settle()
        assertEquals(listOf("get-completed-orders"), backend.requests)
    }

    @Test
    fun pastOrdersListEarlierDaysAndReloadOnSwipe() {
        val home = home()
        home.findViewById<View>(R.id.past_orders).performClick()
        // Past orders lists two rows: 109 delivered and 110 rejected.
        await { home.screen()?.view?.list()?.childCount == 2 }
        val list = home.screen()!!.requireView()
        assertEquals(listOf("ORD-109", "ORD-110"), list.rows().map { it.text(R.id.order_number) })
        assertTrue(list.rows()[0].shown(R.id.delivered) && list.rows()[1].shown(R.id.reject))

        // Status 6 changes the first row's badge from delivered to cancel after a swipe.
        order(109).status = 6
        list.swipe()
        await { list.rows()[0].shown(R.id.cancel) }

        backend.reset()
        // After the reset, the swipe still has to stop the spinner.
        list.swipe()
    }

    @Test
    fun aReplyForAScreenLeftMeanwhileIsDropped() {
        // Built by hand to keep the controller, so the activity can be destroyed while requests
        // are still pending.
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        awaitReplies()
        // Clicks a drawer entry and runs the fragment transaction at once, so the old screen is
        // gone before its reply arrives.
        fun leaveFor(entry: Int) {
            home.findViewById<View>(entry).performClick()
            home.supportFragmentManager.executePendingTransactions()
            settle()
        }
        // Each reload is started without waiting for its reply, then its screen is left.
        home.page<NewOrdersFragment>().requireView().startSwipe()
        leaveFor(R.id.past_orders)
        home.screen()!!.requireView().startSwipe()
        leaveFor(R.id.home)
        home.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        await { home.page<CompletedOrdersFragment>().view?.list()?.childCount == 4 }
        home.page<CompletedOrdersFragment>().requireView().startSwipe()
        leaveFor(R.id.delivery_area)
        awaitReplies()
        // Save is pressed and the activity destroyed before the reply arrives. The test passes
        // only if no late reply throws and the save request was the last one sent.
        home.findViewById<View>(R.id.button_save).performClick()
        controller.destroy()
        settle()
        assertEquals("add-update-boy-areas", backend.requests.last())
    }
}
