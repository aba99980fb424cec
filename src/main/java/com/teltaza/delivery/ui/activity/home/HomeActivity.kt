/*
 * Hosts the delivery app's home screen: a navigation drawer whose items swap fragments into a
 * single container, plus a status switch and bottom sheet for setting the user's availability. The
 * layout is inflated first, then initialize builds the bottom sheet and reads stored user details,
 * then setUpDrawerLayout wires the listeners. setUpDrawerLayout must come after initialize,
 * because it attaches click handlers to views inside the bottom-sheet layout that initialize
 * inflates. Status and logout requests go through mPresenter, and the presenter reports results
 * back through the HomeContract.View callbacks below. mUserStatus records the last status chosen,
 * and userStatusSuccess stores it into preferences.
 */
package com.teltaza.delivery.ui.activity.home

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.teltaza.delivery.R
import com.teltaza.delivery.base.BaseActivity
import com.teltaza.delivery.data.UserStatusTypeIntDef
import com.teltaza.delivery.ui.activity.login.LoginActivity
import com.teltaza.delivery.ui.activity.profile.EditProfileActivity
import com.teltaza.delivery.ui.fragment.ComingSoonFragment
import com.teltaza.delivery.ui.fragment.area.DeliveryAreaFragment
import com.teltaza.delivery.ui.fragment.history.PaymentHistoryFragment
import com.teltaza.delivery.ui.fragment.orders.OrderListMainFragment
import com.teltaza.delivery.ui.fragment.orders.past.PastOrderFragment
import com.teltaza.delivery.ui.fragment.profile.ProfileFragment
import com.teltaza.delivery.utils.Device

import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : BaseActivity(), View.OnClickListener, HomeContract.View {
    // Holds the view id of the drawer item now shown, so that tapping the current item does not
    // reload its fragment.
    private var mNavigationPosition: Int = 0
    // Time in milliseconds of the last back press that showed the exit toast; at 0 the first press
    // always counts as a first press.
    var lastPress: Long = 0
    private lateinit var view: View
    private lateinit var dialog: BottomSheetDialog
    // Status last chosen on screen, written to stored user details only once the server confirms
    // the change.
    private var mUserStatus: Int = 0
    var backpressToast: Toast? = null
    // Stays null until setPresenter runs, and every call through it uses a safe call, so requests
    // made before then are skipped.
    private var mPresenter: HomeContract.Presenter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        initialize()
        setUpDrawerLayout()
        // The presenter is given this view here, and mPresenter is only assigned when setPresenter
        // is called.
        HomePresenter(this)
    }


    private fun initialize() {
        // Inflated once and kept, so the same bottom-sheet views and their click handlers are
        // reused each time the dialog opens.
        view = layoutInflater.inflate(R.layout.fragment_bottom_sheet_dialog, null)
        dialog = BottomSheetDialog(this)
        dialog.setContentView(view)
        // The sheet cannot be dismissed by tapping outside it or pressing back, so it closes only
        // through one of its two status buttons.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // The starting position matches the order list loaded on the next line, which keeps the
        // home item from reloading it.
        mNavigationPosition = R.id.home
        navigateToFragment(OrderListMainFragment())
        toolbarTitle.text = resources.getString(R.string.order_list)
        image_edit.setOnClickListener(object : View.OnClickListener { override fun onClick(v: View?) {
            startActivity(Intent(this@HomeActivity, EditProfileActivity::class.java))
        }
        })
        name.text = mPreferenceData.getUserDetails()?.name
        email.text = mPreferenceData.getUserDetails()?.email
        // Only a stored status that is non-null and zero or more updates the switch; any other
        // value leaves mUserStatus at 0 and the switch unchanged.
        if (mPreferenceData.getUserDetails()?.userStatus != null && mPreferenceData.getUserDetails()?.userStatus!! >= 0) {
            when {
                mPreferenceData.getUserDetails()?.userStatus == UserStatusTypeIntDef.AVAILABLE -> {
                    changeStatus.setChecked(true)
                    mUserStatus = UserStatusTypeIntDef.AVAILABLE
                    statusText.setTextColor(Color.parseColor("#086c32"))
                    statusText.text = getString(R.string.available)
                }
                // Out for delivery and not available both show the switch as off and differ only
                // in the label and its color.
                mPreferenceData.getUserDetails()?.userStatus == UserStatusTypeIntDef.OUT_FOR_DELIVERY -> {
                    changeStatus.setChecked(false)
                    mUserStatus = UserStatusTypeIntDef.OUT_FOR_DELIVERY
                    statusText.setTextColor(Color.parseColor("#ffa800"))
                    statusText.text = getString(R.string.out_for_delivery)
                }
                mPreferenceData.getUserDetails()?.userStatus == UserStatusTypeIntDef.NOT_AVAILABLE -> {
                    changeStatus.setChecked(false)
                    mUserStatus = UserStatusTypeIntDef.NOT_AVAILABLE
                    statusText.setTextColor(Color.parseColor("#d81c1d"))
                    statusText.text = getString(R.string.not_available)
                }
            }
        }
        log_out.setOnClickListener(object : View.OnClickListener { override fun onClick(v: View?) {
            drawerLayout.closeDrawers()
            logOut()
        }
        })
    }

    private fun setUpDrawerLayout() {
        // The two zero arguments are the open and close description resource ids.
        val actionBarDrawerToggle = ActionBarDrawerToggle(
            this,
            drawerLayout,
            toolbar,
            0,
            0
        )
        drawerLayout.addDrawerListener(actionBarDrawerToggle)
        actionBarDrawerToggle.syncState()
        toolbar.setNavigationIcon(R.drawable.ic_menu)
        imgProfilePicture.setOnClickListener(this)
        past_orders.setOnClickListener(this)
        home.setOnClickListener(this)
        payment_histoy.setOnClickListener(this)
        delivery_area.setOnClickListener(this)
        statistics.setOnClickListener(this)
        about_us.setOnClickListener(this)
        settings.setOnClickListener(this)
        // Turning the switch on sets Available right away; turning it off only opens the sheet,
        // where the user must pick one of the two unavailable states.
        changeStatus.setOnClickListener(object : View.OnClickListener { override fun onClick(v: View?) {
            if (changeStatus.isChecked) {
                changeStatus.setChecked(true)
                mUserStatus = UserStatusTypeIntDef.AVAILABLE
                statusText.setTextColor(Color.parseColor("#086c32"))
                statusText.text = getString(R.string.available)
                // The request is sent only when stored user details exist.
                mPreferenceData.getUserDetails()?.let { mPresenter?.userStatusChange(it.userId, UserStatusTypeIntDef.AVAILABLE) }
            } else {
                changeStatus.setChecked(false)
                if (!dialog.isShowing) {
                    dialog.show()
                }
            }
        }
        })
        view.findViewById<AppCompatTextView>(R.id.btnOutForDelivery)
            .setOnClickListener(object : View.OnClickListener { override fun onClick(v: View?) {
                mUserStatus = UserStatusTypeIntDef.OUT_FOR_DELIVERY
                statusText.setTextColor(Color.parseColor("#ffa800"))
                // The label is copied from the tapped button's own text rather than from a string
                // resource.
                statusText.text = view.findViewById<AppCompatTextView>(R.id.btnOutForDelivery).text
                mPreferenceData.getUserDetails()?.let { mPresenter?.userStatusChange(it.userId, UserStatusTypeIntDef.OUT_FOR_DELIVERY) }
                dialog.dismiss()
            }
            })
        // Mirrors the out-for-delivery handler above, with the not-available status and its color.
        view.findViewById<AppCompatTextView>(R.id.btnNotAvailable)
            .setOnClickListener(object : View.OnClickListener { override fun onClick(v: View?) {
                statusText.setTextColor(Color.parseColor("#d81c1d"))
                mUserStatus = UserStatusTypeIntDef.NOT_AVAILABLE
                statusText.text = view.findViewById<AppCompatTextView>(R.id.btnNotAvailable).text
                mPreferenceData.getUserDetails()?.let { mPresenter?.userStatusChange(it.userId, UserStatusTypeIntDef.NOT_AVAILABLE) }
                dialog.dismiss()
            }
            })

    }

    // Each switch replaces whatever fragment is in the container and is added to the back stack
    // with no name.
    private fun navigateToFragment(fragmentToNavigate: Fragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.frameLayout, fragmentToNavigate)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    override fun onBackPressed() {
        // An open drawer takes the first back press and only closes.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT)
        } else {
            // a second back press within 5 seconds closes the activity
            val currTime = System.currentTimeMillis()
            // For example, a first press at 10000 ms with lastPress 0 gives 10000, which is over
            // 5000, so the toast shows and lastPress becomes 10000; a second press at 12000 ms
            // gives 2000 and finishes the activity. A gap of exactly 5000 also finishes.
            if (currTime - lastPress > 5000) {
                backpressToast = Toast.makeText(baseContext, "Press back again to exit.", Toast.LENGTH_LONG)
                backpressToast?.show()
                lastPress = currTime
            } else {
                if (backpressToast != null) backpressToast?.cancel()
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        // The edit icon and white toolbar are reset on every click, and only the branches that
        // need otherwise set them back below.
        image_edit.visibility = View.GONE
        toolbar.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.colorWhite))
        // Views are matched by identity against the synthetic drawer views, and each branch
        // navigates only when its id differs from mNavigationPosition.
        if (v == home) {
            if (mNavigationPosition != R.id.home) {
                mNavigationPosition = R.id.home
                navigateToFragment(OrderListMainFragment())
                toolbarTitle.text = resources.getString(R.string.order_list)
            }
        } else if (v == imgProfilePicture) {
            // Only the profile page shows the edit icon, and it is set before the position check,
            // so it also appears when profile is tapped again.
            image_edit.visibility = View.VISIBLE
            toolbar.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.colorBackground))
            if (mNavigationPosition != R.id.imgProfilePicture) {
                mNavigationPosition = R.id.imgProfilePicture
                navigateToFragment(ProfileFragment())
                toolbarTitle.text = resources.getString(R.string.my_profile)

            }
        } else if (v == past_orders) {
            if (mNavigationPosition != R.id.past_orders) {
                mNavigationPosition = R.id.past_orders
                navigateToFragment(PastOrderFragment())
                toolbarTitle.text = resources.getString(R.string.past_order)

            }
        } else if (v == payment_histoy) {
            // The background color is applied even when this page is already showing, so it
            // survives the reset at the top of this method.
            toolbar.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.colorBackground))
            if (mNavigationPosition != R.id.payment_histoy) {
                mNavigationPosition = R.id.payment_histoy
                navigateToFragment(PaymentHistoryFragment())
                toolbarTitle.text = resources.getString(R.string.payment_history)

            }
        } else if (v == delivery_area) {
            toolbar.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.colorBackground))
            if (mNavigationPosition != R.id.delivery_area) {
                mNavigationPosition = R.id.delivery_area
                navigateToFragment(DeliveryAreaFragment())
                toolbarTitle.text = resources.getString(R.string.delivery_area)
            }
        } else if (v == statistics) {
            if (mNavigationPosition != R.id.statistics) {
                mNavigationPosition = R.id.statistics
                // Statistics, about and settings all load a new ComingSoonFragment and differ only
                // in their toolbar title.
                navigateToFragment(ComingSoonFragment())
                toolbarTitle.text = resources.getString(R.string.statistics)

            }
        } else if (v == about_us) {
            if (mNavigationPosition != R.id.about_us) {
                mNavigationPosition = R.id.about_us
                navigateToFragment(ComingSoonFragment())
                toolbarTitle.text = resources.getString(R.string.about)
            }
        } else if (v == settings) {
            if (mNavigationPosition != R.id.settings) {
                mNavigationPosition = R.id.settings
                navigateToFragment(ComingSoonFragment())
                toolbarTitle.text = resources.getString(R.string.settings)
            }
        }
        // The drawer closes after every click, including taps on the item already showing.
        drawerLayout.closeDrawers()
    }

    override fun onRequestStart(code: Int) {
        // Progress is shown and hidden around every presenter request, whatever its request code.
        mProgressViewUtils.showView()
    }

    override fun onRequestStop(code: Int) {
        mProgressViewUtils.dismissView()
    }

    override fun onRequestError(code: Int, message: String) {
        // Errors from any request appear as a short snackbar with the message the presenter passes
        // in.
        Device.showSnackBar(this, message, Snackbar.LENGTH_SHORT)
    }

    override fun onCriticalError(code: Int) {

    }

    // Shows a yes/no confirmation; the logout request is sent only on yes, and the dialog is
    // dismissed either way.
    private fun logOut() {
        val mBuilder = AlertDialog.Builder(this)
        val mInflater = layoutInflater
        val mDialogView = mInflater.inflate(R.layout.alert_dialog, null)
        val no = mDialogView.findViewById<AppCompatTextView>(R.id.no)
        val yes = mDialogView.findViewById<AppCompatTextView>(R.id.yes)
        mBuilder.setView(mDialogView)
        val alertDialog = mBuilder.create()
        alertDialog.show()
        no.setOnClickListener { alertDialog.dismiss() }
        yes.setOnClickListener {
            // The stored user details are force-unwrapped here to get the user id for the request.
            mPresenter?.logout(mPreferenceData.getUserDetails()!!.userId)
            alertDialog.dismiss()
        }
    }

    override fun userLogOutSuccess(response: String?) {
        // The device token is read before the preferences are cleared and written back afterwards,
        // so it is the one stored value that survives logout.
        val deviceToken = mPreferenceData.getDeviceToken()
        mPreferenceData.clearPreferenceData()
        mPreferenceData.setDeviceToken(deviceToken)
        startActivity(Intent(this@HomeActivity, LoginActivity::class.java))
        // Finishing removes the home screen, so back from the login screen does not return here.
        finish()
    }

    override fun userStatusSuccess(message: String?) {
        Device.showSnackBar(this, message.toString(), Snackbar.LENGTH_SHORT)
        val userDetails = mPreferenceData.getUserDetails()
        // The value written is mUserStatus as it stands when the response arrives, which is the
        // status the user last chose.
        userDetails?.userStatus = mUserStatus
        mPreferenceData.setUserDetails(userDetails)
    }

    // Storing the presenter and then starting it is what enables every request made from this
    // screen.
    override fun setPresenter(presenter: HomeContract.Presenter) {
        mPresenter = presenter
        mPresenter?.start(this)
    }

}
