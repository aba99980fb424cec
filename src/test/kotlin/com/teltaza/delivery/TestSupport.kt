package com.teltaza.delivery

import android.app.Activity
import android.os.Looper
import java.time.Duration
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.teltaza.delivery.data.PreferenceData
import com.teltaza.delivery.ui.activity.home.HomeActivity
import com.teltaza.delivery.ui.activity.login.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.teltaza.delivery.utils.ProgressViewDialog
import org.robolectric.shadows.ShadowDialog
import stubs.BackendServer

/** The backend replacement, started once and pointed at by the app's delivery.api.url setting. */
val backend: BackendServer by lazy { BackendServer().also { System.setProperty("delivery.api.url", it.url) } }

/** Lets the main looper run until the condition holds, as replies reach it from OkHttp's threads. */
fun await(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        Thread.sleep(10)
    }
}

/** Lets replies arrive for half a second, for checks that nothing more comes of them. */
fun settle() = (System.currentTimeMillis() + 500).let { end -> await { System.currentTimeMillis() > end } }

/** Waits until no request holds a progress view up. */
fun awaitReplies() = await { ShadowDialog.getShownDialogs().none { it is ProgressViewDialog && it.isShowing } }

fun snackbar(activity: Activity): String? =
    activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

/** Opens the home screen and waits for its first replies. */
fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { awaitReplies() }

/** The fragment the home screen shows in its frame. */
fun HomeActivity.screen(): Fragment? = supportFragmentManager.findFragmentById(R.id.frameLayout)

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

val preferences get() = PreferenceData(RuntimeEnvironment.getApplication())

/** Logs in through the login screen as the app does, and returns the stored user. */
fun logIn(phone: String = "55501001", password: String = "secret1") = Robolectric.buildActivity(LoginActivity::class.java).setup().get().run {
    type(R.id.phone, phone)
    type(R.id.password, password)
    click(R.id.button_login)
    await { preferences.isLogin() }
    shadowOf(this).nextStartedActivity
    backend.requests.clear()
    preferences.getUserDetails()!!
}
