/*
 * Checks the home screen for a logged-in user: drawer contents, navigation between entries, back
 * handling, the availability switch, payment history and delivery areas. Each test resets the
 * backend and logs in first. The helpers reach drawer views through the profile picture's parent
 * and open an entry by clicking it. They then wait until the current screen has a view and its
 * replies are handled, so asserts see loaded data.
 */
package com.teltaza.delivery

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.teltaza.delivery.ui.activity.home.HomeActivity
import com.teltaza.delivery.ui.fragment.ComingSoonFragment
import com.teltaza.delivery.ui.fragment.area.DeliveryAreaFragment
import com.teltaza.delivery.ui.fragment.history.PaymentHistoryFragment
import com.teltaza.delivery.ui.fragment.orders.OrderListMainFragment
import com.teltaza.delivery.ui.fragment.orders.past.PastOrderFragment
import com.teltaza.delivery.ui.fragment.profile.ProfileFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    @Before
    fun logInFirst() {
        backend.reset()
        logIn()
    }

    /**
     * Searching only within the profile picture's parent makes ids such as name and email resolve
     * inside that group rather than to the first match in the whole activity.
     */
    private fun HomeActivity.drawer() = findViewById<View>(R.id.imgProfilePicture).parent as ViewGroup

    /**
     * Returns the view of the screen that the entry opened, after its first replies are in.
     */
    private fun HomeActivity.open(entry: Int): View {
        drawer().findViewById<View>(entry).performClick()
        await { screen()?.view != null }
        awaitReplies()
        return screen()!!.requireView()
    }

    @Test
    fun drawerShowsTheStoredUserAndStatus() {
        // Each status is stored before a new home is built, so the drawer shows it: 0 not
        // available in red, 1 available in green, 2 out for delivery in amber.
        for ((status, label, colour) in listOf(Triple(0, R.string.not_available, "#d81c1d"),
                Triple(1, R.string.available, "#086c32"), Triple(2, R.string.out_for_delivery, "#ffa800"))) {
            preferences.setUserDetails(preferences.getUserDetails()!!.apply { userStatus = status })
            val drawer = home().drawer()
            assertEquals("Sam Carter", drawer.text(R.id.name))
            assertEquals("sam@example.com", drawer.text(R.id.email))
            assertEquals(drawer.context.getString(label), drawer.text(R.id.statusText))
            assertEquals(Color.parseColor(colour), drawer.findViewById<TextView>(R.id.statusText).currentTextColor)
            // The switch is on only for status 1; status 2 leaves it off, like status 0.
            assertEquals(status == 1, drawer.findViewById<SwitchCompat>(R.id.changeStatus).isChecked)
        }
    }

    @Test
    fun drawerEntriesOpenTheirScreens() {
        val home = home()
        // The order list is the start screen.
        assertTrue(home.screen() is OrderListMainFragment)
        val entries = listOf(Triple(R.id.imgProfilePicture, ProfileFragment::class.java, R.string.my_profile),
            Triple(R.id.past_orders, PastOrderFragment::class.java, R.string.past_order),
            Triple(R.id.payment_histoy, PaymentHistoryFragment::class.java, R.string.payment_history),
            Triple(R.id.delivery_area, DeliveryAreaFragment::class.java, R.string.delivery_area),
            Triple(R.id.statistics, ComingSoonFragment::class.java, R.string.statistics),
            Triple(R.id.about_us, ComingSoonFragment::class.java, R.string.about),
            Triple(R.id.settings, ComingSoonFragment::class.java, R.string.settings),
            Triple(R.id.home, OrderListMainFragment::class.java, R.string.order_list))
        // All entries are clicked in turn on one activity. The toolbar title follows each click,
        // and the edit icon shows only on the profile screen. Statistics, about and settings all
        // open ComingSoonFragment.
        for ((entry, screen, title) in entries) {
            home.open(entry)
            assertTrue(screen.isInstance(home.screen()))
            assertEquals(home.getString(title), home.findViewById<TextView>(R.id.toolbarTitle).text.toString())
            assertEquals(entry == R.id.imgProfilePicture, home.findViewById<View>(R.id.image_edit).visibility == View.VISIBLE)
        }
    }

    @Test
    fun backClosesTheDrawerThenNeedsASecondPressToExit() {
        val home = home()
        val drawerLayout = home.findViewById<DrawerLayout>(R.id.drawerLayout)
        // Opened without animation so its state is set at once. Back then only closes the drawer,
        // which does not count as the first exit press.
        drawerLayout.openDrawer(Gravity.LEFT, false)
        home.onBackPressed()
        assertNull(ShadowToast.getLatestToast())
        assertFalse(home.isFinishing)
        drawerLayout.closeDrawer(Gravity.LEFT, false)

        // With the drawer closed, the first back press only shows the toast; the second finishes
        // the activity.
        home.onBackPressed()
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun availabilityIsSentAndStoredOnlyAfterTheReply() {
        val home = home()
        val switch = home.drawer().findViewById<SwitchCompat>(R.id.changeStatus)
        // With stored status 1, clicking the switch opens a bottom sheet for choosing the next
        // status.
        switch.performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        sheet.findViewById<View>(R.id.btnOutForDelivery)!!.performClick()
        // Still 1 straight after the choice. Both the server and the preferences move to 2 only
        // once the reply arrives.
        assertEquals(1, preferences.getUserDetails()!!.userStatus)
        await { snackbar(home) != null }
        assertEquals("Status changed to Out for delivery", snackbar(home))
        assertEquals(2, backend.data.accounts[0].status)
        assertEquals(2, preferences.getUserDetails()!!.userStatus)

        // From status 2, a click goes straight back to 1 without showing the sheet.
        switch.performClick()
        await { preferences.getUserDetails()!!.userStatus == 1 }
        assertEquals(1, backend.data.accounts[0].status)

        // From 1 the sheet is offered again; choosing not available gives 0 on the server, in the
        // preferences and on the drawer label.
        switch.performClick()
        (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(R.id.btnNotAvailable)!!.performClick()
        await { preferences.getUserDetails()!!.userStatus == 0 }
        assertEquals(0, backend.data.accounts[0].status)
        assertEquals(home.getString(R.string.not_available), home.drawer().text(R.id.statusText))
    }

    @Test
    fun paymentHistoryShowsTodaysTotalsAndReloadsForAPickedDate() {
        val screen = home().open(R.id.payment_histoy)
        // Opens on today's date, formatted yyyy-MM-dd in the default zone. The total is cash plus
        // online: 24 + 67 = 91.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), screen.text(R.id.date))
        assertEquals("QAR 24.00", screen.text(R.id.cash_amount))
        assertEquals("QAR 67.00", screen.text(R.id.online_amount))
        assertEquals("QAR 91.00", screen.text(R.id.total_amount))

        screen.findViewById<View>(R.id.date).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Picking the previous day and confirming reloads the totals for it: 31 cash + 0 online =
        // 31.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { screen.text(R.id.cash_amount) == "QAR 31.00" }
        assertEquals("QAR 0.00", screen.text(R.id.online_amount))
        assertEquals("QAR 31.00", screen.text(R.id.total_amount))
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(yesterday.time), screen.text(R.id.date))

        screen.findViewById<View>(R.id.date).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2026, 0, 5) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Only the date field is checked for this pick, once the replies are handled.
        awaitReplies()
        assertEquals("2026-01-05", screen.text(R.id.date))
    }

    @Test
    fun deliveryAreasShowTheChoiceAndSaveTheCheckedOnes() {
        val home = home()
        val list = home.open(R.id.delivery_area).findViewById<RecyclerView>(R.id.recycleView)
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
        fun checked() = rows().map { it.findViewById<RadioButton>(R.id.radio_delivery_area).isChecked }
        // Three areas load, and the user starts with the first two checked.
        await { list.childCount == 3 }
        assertEquals(listOf("Al Sadd", "West Bay", "Al Wakra"), rows().map { it.text(R.id.textDeliveryArea) })
        assertEquals(listOf(true, true, false), checked())

        // Each row toggles independently. Checking the third and unchecking the first leaves the
        // second and third checked, which the backend stores as area ids 2 and 3.
        rows()[2].performClick()
        rows()[0].performClick()
        assertEquals(listOf(false, true, true), checked())
        home.findViewById<View>(R.id.button_save).performClick()
        await { snackbar(home) != null }
        assertEquals("Delivery areas saved", snackbar(home))
        assertEquals(listOf(2, 3), backend.data.accounts[0].areas)

        // A new home shows the saved choice when the entry is opened again.
        val again = home().apply { open(R.id.delivery_area) }
        val saved = again.screen()!!.requireView().findViewById<RecyclerView>(R.id.recycleView)
        await { saved.childCount == 3 }
        assertEquals(listOf(false, true, true), (0 until 3).map { saved.getChildAt(it).findViewById<RadioButton>(R.id.radio_delivery_area).isChecked })

        // Unchecking the two remaining rows leaves none checked. Save then shows select_area and
        // the request count stays the same.
        saved.getChildAt(1).performClick()
        saved.getChildAt(2).performClick()
        val sent = backend.requests.size
        again.findViewById<View>(R.id.button_save).performClick()
        await { snackbar(again) != null }
        assertEquals(again.getString(R.string.select_area), snackbar(again))
        assertEquals(sent, backend.requests.size)
    }
}
