/*
 * Checks under Robolectric that the app's launcher entry leads to the login screen. It takes the
 * launch intent that the manifest yields for the package and checks that it names LoginActivity.
 * It then builds that class with a copy of the intent and checks for the phone and password fields
 * and the "Log in" button label.
 */
package com.teltaza.delivery

import android.content.Intent
import android.widget.EditText
import com.teltaza.delivery.ui.activity.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherFromManifestOpensLoginScreen() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is DeliveryPartnerApplication)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginActivity::class.java.name, launch.component!!.className)

        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<LoginActivity>
        val login = Robolectric.buildActivity(activityClass, Intent(launch)).setup().get()
        assertNotNull(login.findViewById<EditText>(R.id.phone))
        assertNotNull(login.findViewById<EditText>(R.id.password))
        assertEquals("Log in", login.findViewById<android.widget.Button>(R.id.button_login).text.toString())
    }
}
