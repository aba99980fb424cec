/*
 * Drives the account screens under Robolectric: login, join, forgot password, profile edit, change
 * password and log out. Each test checks what the screen shows, what the shared backend holds and
 * logs in its requests, and what the preferences store. Every test starts from backend.reset().
 * Activities are built and resumed through Robolectric's controller, fields are typed and buttons
 * clicked, and the test waits for a visible result before asserting. Validation cases assert that
 * backend.requests stays empty, which shows those checks happen before any request is sent.
 */
package com.teltaza.delivery

import android.app.Activity
import android.widget.TextView
import com.teltaza.delivery.ui.activity.home.HomeActivity
import com.teltaza.delivery.ui.activity.join.JoinActivity
import com.teltaza.delivery.ui.activity.login.LoginActivity
import com.teltaza.delivery.ui.activity.password.change.ChangePasswordActivity
import com.teltaza.delivery.ui.activity.password.forgot.ForgotPasswordActivity
import com.teltaza.delivery.ui.activity.profile.EditProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /**
     * Runs before every test. The tests rely on accounts[0] being the user Sam Carter, with phone
     * 55501001, password secret1 and user id 1.
     */
    @Before
    fun resetBackend() = backend.reset()

    /**
     * setup() runs create, start, postCreate, resume and visible, so views exist and their
     * listeners are bound before the test types into them.
     */
    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    @Test
    fun logInStoresTheUserAndOpensHome() {
        val login = open(LoginActivity::class.java)
        login.type(R.id.phone, "55501001")
        login.type(R.id.password, "secret1")
        login.click(R.id.button_login)
        // The login screen finishes once the reply is handled, so waiting on that ensures the
        // preferences are written before the asserts.
        await { login.isFinishing }

        assertTrue(preferences.isLogin())
        // The stored access token must equal the token the backend issued to the account, showing
        // that the reply itself was saved.
        assertEquals(backend.data.accounts[0].token, preferences.getUserDetails()!!.accessToken)
        assertEquals("Sam Carter", preferences.getUserDetails()!!.name)
        // The shadow records started intents instead of launching them; the first one it hands
        // back must target HomeActivity.
        assertEquals(HomeActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun logInRejectsEmptyFieldsAndWrongPassword() {
        val empty = open(LoginActivity::class.java)
        // Only the phone is typed, so the check fails on the device: the snackbar shows the
        // invalid string and no request is logged.
        empty.type(R.id.phone, "55501001")
        empty.click(R.id.button_login)
        await { snackbar(empty) != null }
        assertEquals(empty.getString(R.string.invalid), snackbar(empty))
        assertTrue(backend.requests.isEmpty())

        val wrong = open(LoginActivity::class.java)
        wrong.type(R.id.phone, "55501001")
        wrong.type(R.id.password, "nope")
        wrong.click(R.id.button_login)
        await { snackbar(wrong) != null }
        // Unlike the resource string above, this text is the server's reply for a wrong password,
        // and no session is stored.
        assertEquals("Invalid phone number or password", snackbar(wrong))
        assertFalse(preferences.isLogin())
    }

    @Test
    fun joinChecksEachFieldInOrderThenCreatesAnAccountThatCanLogIn() {
        // Fields in the order the join screen validates them. The confirmation differs from the
        // password, so with all six typed the mismatch message is the last case.
        val fields = listOf(R.id.first_name to "Ann", R.id.last_name to "Lee", R.id.phone_number to "55509999",
            R.id.email to "ann@example.com", R.id.enter_password to "pass9", R.id.confirm_password to "pass8")
        val messages = listOf(R.string.first_name_empty, R.string.last_name_empty, R.string.phone_number_empty,
            R.string.email_empty, R.string.password_empty, R.string.confirm_password_empty, R.string.password_not_matching)
        // Round n types the first n fields, so the expected message names the first empty one. For
        // example, round 3 fills first name, last name and phone and expects email_empty; round 6
        // fills all six and expects password_not_matching.
        for ((filled, message) in messages.withIndex()) {
            val join = open(JoinActivity::class.java)
            fields.take(filled).forEach { (id, text) -> join.type(id, text) }
            join.click(R.id.button_join)
            await { snackbar(join) != null }
            assertEquals(join.getString(message), snackbar(join))
        }
        assertTrue(backend.requests.isEmpty())

        val join = open(JoinActivity::class.java)
        fields.forEach { (id, text) -> join.type(id, text) }
        // Makes the two passwords match, so the form passes and the join request is sent.
        join.type(R.id.confirm_password, "pass9")
        join.click(R.id.button_join)
        // The welcome dialog appears only after the reply, so the test polls for its title view.
        await { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.title) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Welcome Ann Lee, you can now log in", dialog.findViewById<TextView>(R.id.title).text.toString())
        dialog.findViewById<TextView>(R.id.yes).performClick()
        assertTrue(join.isFinishing)

        // Logging in with the new phone and password returns the typed name, proving the backend
        // stored the account.
        assertEquals("Ann Lee", logIn("55509999", "pass9").name)
    }

    @Test
    fun joinShowsTheServersReasonForARefusal() {
        val join = open(JoinActivity::class.java)
        // Phone 55501001 already belongs to the seeded account, so the server refuses the join and
        // its message is shown as sent.
        listOf(R.id.first_name to "Sam", R.id.last_name to "Again", R.id.phone_number to "55501001", R.id.email to "s@example.com",
            R.id.enter_password to "x", R.id.confirm_password to "x").forEach { (id, text) -> join.type(id, text) }
        join.click(R.id.button_join)
        await { snackbar(join) != null }
        assertEquals("This phone number is already registered", snackbar(join))
    }

    @Test
    fun forgotPasswordAnswersAKnownEmailAndRefusesOthers() {
        val empty = open(ForgotPasswordActivity::class.java)
        empty.click(R.id.resetPassword)
        await { snackbar(empty) != null }
        assertEquals("Enter your registered email", snackbar(empty))

        val unknown = open(ForgotPasswordActivity::class.java)
        unknown.type(R.id.emailAddress, "nobody@example.com")
        unknown.click(R.id.resetPassword)
        await { snackbar(unknown) != null }
        assertEquals("No account uses this email", snackbar(unknown))
        // A refusal keeps the screen open; only a known email finishes it and leaves a toast
        // naming the address.
        assertFalse(unknown.isFinishing)

        val known = open(ForgotPasswordActivity::class.java)
        known.type(R.id.emailAddress, "sam@example.com")
        known.click(R.id.resetPassword)
        await { known.isFinishing }
        assertEquals("A link to reset your password has been sent to sam@example.com", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun profileShowsTheStoredUserAndEditSavesThroughTheServer() {
        logIn()
        val home = open(HomeActivity::class.java)
        home.click(R.id.imgProfilePicture)
        // The mobile_number view appearing shows that the profile screen is attached to home.
        await { home.findViewById<TextView>(R.id.mobile_number) != null }
        val profile = home.screen()!!.requireView()
        assertEquals("Sam Carter", profile.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("sam@example.com", profile.findViewById<TextView>(R.id.email).text.toString())
        assertEquals("55501001", profile.findViewById<TextView>(R.id.mobile_number).text.toString())

        home.click(R.id.image_edit)
        // Robolectric does not launch the started activity, so the test builds the edit screen
        // itself from the intent that the edit icon fired.
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals("Sam Carter", edit.findViewById<TextView>(R.id.name).text.toString())
        edit.type(R.id.name, "Samuel Carter")
        edit.type(R.id.email, "samuel@example.com")
        edit.click(R.id.save_details)
        // The stored name changes only after the server accepts the edit, and by then the backend
        // account also holds the new email.
        await { preferences.getUserDetails()!!.name == "Samuel Carter" }
        assertEquals("samuel@example.com", backend.data.accounts[0].email)

        // A fresh home reads the stored user again, showing the edit outlives the activity that
        // made it.
        val again = open(HomeActivity::class.java)
        again.click(R.id.imgProfilePicture)
        await { again.screen()?.view?.findViewById<TextView>(R.id.email) != null }
        val shown = again.screen()!!.requireView()
        assertEquals("Samuel Carter", shown.findViewById<TextView>(R.id.name).text.toString())
    }

    @Test
    fun aSessionTheServerNoLongerKnowsGetsItsRefusal() {
        logIn()
        // Clears only the server's copy of the token. The app still holds its session, so the next
        // request carries a token the server rejects.
        backend.data.accounts[0].token = null
        val edit = open(EditProfileActivity::class.java)
        edit.click(R.id.save_details)
        await { snackbar(edit) != null }
        // The rejection shows Unauthorized, and the stored user keeps its old name.
        assertEquals("Unauthorized", snackbar(edit))
        assertEquals("Sam Carter", preferences.getUserDetails()!!.name)
    }

    @Test
    fun changePasswordChecksTheFieldsAndTheOldPassword() {
        logIn()
        // Each case types old, new and confirm in that order. A null message means every local
        // check passes, so the server's wrong-old-password reply is expected instead.
        val checks = listOf(listOf("", "", "") to R.string.old_password_empty, listOf("secret1", "", "") to R.string.password_empty,
            listOf("secret1", "new1", "") to R.string.confirm_password_empty, listOf("secret1", "new1", "new2") to R.string.password_not_matching,
            listOf("wrong", "new1", "new1") to null)
        for ((values, message) in checks) {
            val screen = open(ChangePasswordActivity::class.java)
            // zip pairs the three field ids with the three values, so empty strings are typed as
            // well.
            listOf(R.id.old_password, R.id.new_password, R.id.confirm_password).zip(values).forEach { (id, text) -> screen.type(id, text) }
            screen.click(R.id.change_password)
            await { snackbar(screen) != null }
            assertEquals(message?.let { screen.getString(it) } ?: "Old password is wrong", snackbar(screen))
        }

        val screen = open(ChangePasswordActivity::class.java)
        listOf(R.id.old_password to "secret1", R.id.new_password to "new1", R.id.confirm_password to "new1").forEach { (id, text) -> screen.type(id, text) }
        screen.click(R.id.change_password)
        await { snackbar(screen) != null }
        assertEquals("Password changed", snackbar(screen))
        // The backend now holds the new password, and logging in with it returns user id 1.
        assertEquals("new1", backend.data.accounts[0].password)
        assertEquals(1, logIn("55501001", "new1").userId)
    }

    @Test
    fun logOutClearsAllButTheDeviceTokenAndOpensLogin() {
        // Set before login because it must survive logout, unlike the user details.
        preferences.setDeviceToken("device-7")
        logIn()
        val home = open(HomeActivity::class.java)
        home.click(R.id.log_out)
        // Logout waits for confirmation; clicking the dialog's yes view sends the request.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.yes).performClick()
        await { home.isFinishing }

        // The logout request is the last one logged, and the server's token is cleared.
        assertEquals("logout", backend.requests.last())
        assertNull(backend.data.accounts[0].token)
        assertFalse(preferences.isLogin())
        assertNull(preferences.getUserDetails())
        assertEquals("device-7", preferences.getDeviceToken())
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
