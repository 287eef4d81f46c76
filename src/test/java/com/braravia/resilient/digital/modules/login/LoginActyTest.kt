/*
 * Drives LoginActy under Robolectric and checks which screen each kind of account lands on and
 * what the sign-in stores. start builds the activity and waits for the first-launch label load.
 * enterUser starts the activity if needed and submits a username, and signIn then waits for the
 * password field and submits the password, so a test calls them in that order. Failures set
 * through StandIns before these calls shape what the login meets. Federated sign-in is followed
 * through the browser intent and the app link that comes back with a code.
 */
package com.braravia.resilient.digital.modules.login

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.modules.disclaimer.DisclaimerActy
import com.braravia.resilient.digital.modules.main.MainActivity
import com.braravia.resilient.digital.modules.onboarding.OnboardingActy
import com.braravia.resilient.digital.modules.scanner.ScannerActy
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class LoginActyTest {

    /**
     * Kept as a controller rather than only the activity, so a test can hand it a new intent (the
     * redirect) or replace it to reopen the app.
     */
    private lateinit var controller: ActivityController<LoginActy>
    /**
     * Read through the controller on each use, so it follows a controller that a test has
     * replaced.
     */
    private val login: LoginActy get() = controller.get()

    @Before
    fun setUp() = StandIns.reset()

    private fun start() {
        controller = Robolectric.buildActivity(LoginActy::class.java).setup()
        // a new device loads the labels of every language before the form is used
        StandIns.await { SharedPreferencesUtils.getProfileData("firstTime") == "false" }
    }

    private fun enterUser(username: String) {
        // Starts the screen only if no earlier step did, so a test that called start or set
        // failures first keeps its activity.
        if (!::controller.isInitialized) start()
        StandIns.type(login, R.id.input_username, username)
        // The first press sends only the username. It shows the password field for native
        // accounts, and for federated ones it opens the browser.
        StandIns.click(login, R.id.button_login)
    }

    private fun signIn(username: String, password: String) {
        enterUser(username)
        // The password section shows only after the username is accepted, so typing the password
        // earlier would find it hidden.
        StandIns.await { login.findViewById<View>(R.id.layout_password_complete).visibility == View.VISIBLE }
        StandIns.type(login, R.id.input_password, password)
        StandIns.click(login, R.id.button_login)
    }

    /**
     * Class of the next activity the login started, found by its component's class name; the !!
     * throws when the intent has no component.
     */
    private fun nextScreen(): Class<*> = Class.forName(StandIns.nextScreen(login).component!!.className)

    private fun popup(): String? = StandIns.popup(login)

    @Test
    fun nativeEmployeeSignsInToMain() {
        signIn("employee.main@example.com", "Passw0rd!")
        assertEquals(MainActivity::class.java, nextScreen())
        // The sign-in stores the employee's id as a string: 1001 for this account.
        assertEquals("1001", SharedPreferencesUtils.getProfileData("employeeId"))
        assertEquals("Sign in", DatabaseUtils.loginContent?.loginLabel)
    }

    @Test
    fun landingFollowsTheGuidelinesAndQuestionnaireFlags() {
        signIn("employee.onboarding@example.com", "Passw0rd!")
        assertEquals(OnboardingActy::class.java, nextScreen())
    }

    @Test
    fun newEmployeeLandsOnTheGuidelines() {
        signIn("employee.new@example.com", "Passw0rd!")
        assertEquals(DisclaimerActy::class.java, nextScreen())
    }

    @Test
    fun wrongPasswordShowsTheSignInErrorAndAnEmptyFieldIsRefused() {
        // An empty username is refused before any request, with the fill-in-the-fields message.
        enterUser("")
        // The server's label once common content is loaded, otherwise the bundled string.
        val fillIn = AppData.shared.commonContent?.fillAllFieldsLabel ?: login.getString(R.string.please_fill_in_the_fields)
        assertEquals(fillIn, popup())

        signIn("employee.main@example.com", "Wrong0ne!")
        // The fill-in pop-up may still be the newest, so the wait looks for a different text.
        StandIns.await { popup() != null && popup() != fillIn }
        assertEquals(DatabaseUtils.loginContent?.incorrectUsernameOrPasswordLabel ?: login.getString(R.string.messageMailPass), popup())
        // Drains every started activity: none has a component, so the login opened no screen.
        assertEquals(null, generateSequence { shadowOf(login).nextStartedActivity }.firstOrNull { it.component != null })
    }

    @Test
    fun temporaryPasswordIsReplacedThenSignsIn() {
        signIn("temporary@example.com", "Temp0rary!")
        // A temporary password brings up the new-password form instead of a next screen.
        StandIns.await { login.findViewById<View>(R.id.button_submit_new_password).visibility == View.VISIBLE }
        StandIns.type(login, R.id.input_new_password, "Changed0k!")
        StandIns.type(login, R.id.input_new_password_confirm_login, "Changed0k!")
        StandIns.click(login, R.id.button_submit_new_password)
        assertEquals(MainActivity::class.java, nextScreen())
    }

    @Test
    fun federatedUserSignsInThroughTheRedirect() {
        enterUser("employee.federated@federated.example")
        // A federated account is sent to the identity provider in a browser, as an ACTION_VIEW
        // intent.
        StandIns.await { shadowOf(login).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val browser = shadowOf(login).nextStartedActivity
        assertTrue(browser.dataString!!.contains("identity_provider=CorporateDirectory"))

        // The app link with a code, as the redirect would deliver it; handling it finishes the
        // sign-in as employee 1005.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("app://com.braravia.resilient.digital?code=federated-code-1")))
        assertEquals(MainActivity::class.java, nextScreen())
        assertEquals("1005", SharedPreferencesUtils.getProfileData("employeeId"))
    }

    @Test
    fun guardLandsInTheScanner() {
        signIn("guard@example.com", "Passw0rd!")
        assertEquals(ScannerActy::class.java, nextScreen())
        // The guard flag is stored as the string true.
        assertEquals("true", SharedPreferencesUtils.getProfileData("guard"))
    }

    @Test
    fun failedLabelsFallBackToTheBundledOnes() {
        // times = 4 makes the next four label requests answer 500, so the first launch gets no
        // labels from the server.
        StandIns.fail("GET", "/braravia/api/v1/locale", 500, times = 4)
        start()
        // every language gets the bundled labels (the raw file), stored as the app stores them
        assertTrue(SharedPreferencesUtils.getProfileData("esContent")!!.contains("\"login\":\"Login\""))
    }

    /** A first launch on a German phone still loads the labels of every language and shows the sign-in form with them. */
    @Test
    @Config(qualifiers = "de")
    fun aFirstLaunchInAnotherLanguageStillLoadsTheLabels() {
        start()
        // German is not offered: the form keeps the last language fetched, whose labels are the bundled ones
        StandIns.await { login.findViewById<TextView>(R.id.button_login).text.toString() == "Login" }
    }

    /** The employee request failed at sign-in, so no employee is stored: reopened, the app opens and signs in. */
    @Test
    fun reopenedAfterAFailedEmployeeRequestTheAppStillSignsIn() {
        // The sign-in's employee request fails, so no employee is stored.
        StandIns.fail("GET", "/employee/details", 500)
        signIn("employee.main@example.com", "Passw0rd!")
        StandIns.settle()
        // A new LoginActy stands for the app opened again.
        controller = Robolectric.buildActivity(LoginActy::class.java).setup()
        StandIns.settle()
        signIn("employee.main@example.com", "Passw0rd!")
        assertEquals(MainActivity::class.java, nextScreen())
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheCallRetried() {
        enterUser("employee.federated@federated.example")
        StandIns.await { shadowOf(login).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        shadowOf(login).nextStartedActivity
        // Set after the browser step, so the 401 meets the employee request that follows the code
        // exchange; reaching main shows the token was refreshed and the request repeated.
        StandIns.fail("GET", "/employee/details", 401)
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("app://com.braravia.resilient.digital?code=federated-code-1")))
        assertEquals(MainActivity::class.java, nextScreen())
    }
}
