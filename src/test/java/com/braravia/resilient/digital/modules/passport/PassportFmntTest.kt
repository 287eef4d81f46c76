/*
 * Tests the passport, the first screen of MainActivity, and holds helpers that other tests use to
 * reach it. signInToMain goes through the login screen before building MainActivity, so the main
 * screen starts with what the sign-in stored. beforeMain runs between the two for changes the main
 * screen must meet at start. backend reads the current state over HTTPS and changeSeed rewrites a
 * seeded collection, so a test can change data before opening the screen or before a reload and
 * then check what the app sent. The tests read the carousel's cards, the check-out, requirements
 * and incident pop-ups, and the web check-out.
 */
package com.braravia.resilient.digital.modules.passport

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.StandIns.tap
import com.braravia.resilient.digital.modules.laboratory.LaboratoryFmnt
import com.braravia.resilient.digital.modules.login.LoginActy
import com.braravia.resilient.digital.modules.main.MainActivity
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL
import javax.net.ssl.HttpsURLConnection

/** Signs employee.main in through the login screen, then opens the main screen (passport first). */
internal fun signInToMain(beforeMain: () -> Unit = {}): MainActivity {
    // setup() then waits for the first-launch label load, as LoginActyTest's start does.
    val login = Robolectric.buildActivity(LoginActy::class.java).setup().get()
    StandIns.await { SharedPreferencesUtils.getProfileData("firstTime") == "false" }
    StandIns.type(login, R.id.input_username, "employee.main@example.com")
    StandIns.click(login, R.id.button_login)
    StandIns.await { login.findViewById<View>(R.id.layout_password_complete).visibility == View.VISIBLE }
    StandIns.type(login, R.id.input_password, "Passw0rd!")
    StandIns.click(login, R.id.button_login)
    // the login first asks for the device permissions, then opens the main screen
    StandIns.await { generateSequence { shadowOf(login).nextStartedActivity }.any { it.component?.className == MainActivity::class.java.name } }
    // Runs once the login has finished and before MainActivity exists, for seed changes the main
    // screen must meet when it is created.
    beforeMain()
    // the passport, the first screen, has its answers before a test reads it or leaves it
    return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { StandIns.settle() }
}

/**
 * The fragment shown in the navigation host: the primary navigation fragment of the container's
 * child manager, or null before the host or its first destination exists.
 */
internal fun MainActivity.current(): Fragment? =
    supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.childFragmentManager?.primaryNavigationFragment

/**
 * The newest pop-up window of the application, whether it is still showing or not; null if none
 * was ever shown.
 */
internal fun popup(): PopupWindow? = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

internal fun MainActivity.message(): String? = StandIns.popup(this)

/** What the backend stand-in answers now (a GET, as the app would read it). */
internal fun backend(path: String): JSONObject {
    // The path is appended to the base URL, so it must begin with a slash.
    val connection = URL("https://api.example$path").openConnection() as HttpsURLConnection
    connection.setRequestProperty("tenantId", "braravia")
    // Sends a plain GET with the tenantId header; the body must be a JSON object, or the
    // JSONObject constructor throws.
    return JSONObject(connection.inputStream.bufferedReader().readText())
}

/** Replaces a seeded collection of the stand-in with [change] applied to its seed file. */
internal fun changeSeed(name: String, change: (Any) -> Unit) {
    // The seed file is looked up relative to two working directories, taking whichever exists;
    // first throws if neither does.
    val file = listOf(File("../stubs/backend/data/$name.json"), File("stubs/backend/data/$name.json")).first { it.exists() }
    val text = file.readText()
    // A body that starts with a bracket is parsed as an array (employees) and anything else as an
    // object (passport), so change must cast to the matching type.
    val json: Any = if (text.trimStart().startsWith("[")) JSONArray(text) else JSONObject(text)
    change(json)
    // change edits the parsed JSON in place, and the whole edited collection then replaces the
    // seeded one; the file on disk is never written.
    StandIns.control("PUT", "/_standin/data/$name", json.toString())
}

@RunWith(RobolectricTestRunner::class)
class PassportFmntTest {

    private lateinit var main: MainActivity
    /**
     * Read anew on each use, so the cast throws while another screen is current.
     */
    private val passport: PassportFmnt get() = main.current() as PassportFmnt
    private val carousel: RecyclerView get() = passport.requireView().findViewById(R.id.carousel_view)

    @Before
    fun setUp() {
        StandIns.reset()
    }

    private fun open(beforeMain: () -> Unit = {}) {
        main = signInToMain(beforeMain)
        // The carousel gets its adapter once the passport has its answers; the safe cast lets the
        // wait go on while another fragment is current.
        StandIns.await { (main.current() as? PassportFmnt)?.view?.findViewById<RecyclerView>(R.id.carousel_view)?.adapter != null }
    }

    private fun card(position: Int): View {
        // Only bound positions have a view holder, so the card is scrolled to and waited for
        // before its view is returned.
        carousel.scrollToPosition(position)
        StandIns.await { carousel.findViewHolderForAdapterPosition(position) != null }
        return carousel.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun popupView(id: Int): View {
        // An earlier pop-up can still be the newest, so the wait needs both a showing pop-up and
        // the wanted view inside it.
        StandIns.await { popup()?.isShowing == true && popup()?.contentView?.findViewById<View>(id) != null }
        return popup()!!.contentView.findViewById(id)
    }

    @Test
    fun passportHomeShowsTheCardsAndTheQrAndSwipeReloads() {
        open()
        // The seed gives three cards: self-assessment, requirements and seat.
        assertEquals(3, carousel.adapter!!.itemCount)
        // the seeded 2 days since the last self-assessment, in the card's title
        val daysTitle = card(0).findViewById<TextView>(R.id.title_selfAssessmentQRCard).text.toString()
        // No {{ is left, so the day count was filled into the title's template.
        assertTrue(daysTitle, daysTitle.contains(" 2 ") && !daysTitle.contains("{{"))
        assertTrue(passport.requireView().findViewById<TextView>(R.id.textView_name).text.startsWith("Ana Main"))
        val qr = passport.requireView().findViewById<ImageView>(R.id.img_codigoqr)
        assertEquals(View.VISIBLE, qr.visibility)
        // The QR image's data is also stored with the employee's access.
        assertTrue(SharedPreferencesUtils.getEmployeeQrAccess("employeeQrAccess")!!.data?.qrCodeBase64!!.isNotEmpty())
        assertEquals(View.VISIBLE, card(2).findViewById<View>(R.id.SeatTypeQRCard).visibility)
        assertEquals("3-14", card(2).findViewById<TextView>(R.id.seat_name).text.toString())

        // With requirementsCard off for employee 1001, the reload drops the requirements card,
        // leaving two.
        changeSeed("passport") { (it as JSONObject).getJSONObject("access").getJSONObject("E1001").put("requirementsCard", false) }
        (passport as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        StandIns.await { carousel.adapter!!.itemCount == 2 }
    }

    @Test
    fun checkOutAsksThenEndsTheCheckIn() {
        open()
        // The seed starts the employee checked in.
        assertTrue(backend("/v3/facilityaccess/employee?idEmployee=1001").getJSONObject("data").getBoolean("hasCheckIn"))
        StandIns.click(main, R.id.button_checkout)
        tap(popupView(R.id.button_yes))
        // Once the check-out is done, the pop-up shows its leaving-area response.
        StandIns.await { popup()?.contentView?.findViewById<View>(R.id.leaving_area_response)?.visibility == View.VISIBLE }
        // The backend no longer has a check-in for employee 1001.
        assertFalse(backend("/v3/facilityaccess/employee?idEmployee=1001").getJSONObject("data").getBoolean("hasCheckIn"))
    }

    @Test
    fun aFailedCheckOutShowsTheRetryMessage() {
        open()
        // The check-out request answers 500.
        StandIns.fail("PUT", "/v2/facilityaccess/employee/", 500)
        StandIns.click(main, R.id.button_checkout)
        tap(popupView(R.id.button_yes))
        StandIns.await { main.message() == DatabaseUtils.passportContent?.pTryAgainLabel.toString() }
        // The failed check-out left the check-in in place.
        assertTrue(backend("/v3/facilityaccess/employee?idEmployee=1001").getJSONObject("data").getBoolean("hasCheckIn"))
    }

    @Test
    fun theCheckOutButtonFollowsTheEmployeeServices() {
        changeSeed("employees") { employees ->
            val services = (employees as JSONArray).getJSONObject(0).getJSONObject("details").getJSONArray("appServices")
            // Turns off the employeeCheckout service of the first seeded employee.
            for (i in 0 until services.length()) services.getJSONObject(i).takeIf { it.getString("serviceName") == "employeeCheckout" }?.put("active", false)
        }
        open()
        // Without that service the check-out button is gone.
        StandIns.await { main.findViewById<View>(R.id.button_checkout).visibility == View.GONE }
    }

    @Test
    fun requirementsCardOpensTheRequirementsDialog() {
        // a stylesheet over two lines with a quoted font name
        val css = "li {\n  font-family: 'Roboto';\n}"
        changeSeed("questionnaire") { (it as JSONObject).getJSONObject("recommendations").getJSONObject("expressVisit").put("recommendationStyles", css) }
        open()
        tap(card(1).findViewById(R.id.button_check_requirements))
        assertEquals("Requirements to enter", (popupView(R.id.textView_title_requirements) as TextView).text.toString())
        // once the page has loaded, the script that adds the styles holds them as one string
        val page = popupView(R.id.webView_requirements) as WebView
        // Calls onPageFinished directly, so the client runs the script that adds the styles.
        shadowOf(page).webViewClient.onPageFinished(page, "about:blank")
        val script = shadowOf(page).lastEvaluatedJavascript
        // The text between the assignment and document.head is a JSON string literal. Wrapped in
        // brackets and parsed, it must give back the stylesheet unchanged, newlines and quotes
        // included.
        assertEquals(css, JSONArray("[" + script.substringAfter("style.innerHTML = ").substringBefore("; document.head") + "]").getString(0))
        tap(popupView(R.id.button_aware))
        // Pressing aware closes the pop-up.
        assertFalse(popup()!!.isShowing)
    }

    /** An employee who needs a covid test is taken from the passport to the covid test screen. */
    @Test
    fun anEmployeeWhoNeedsACovidTestIsTakenToTheCovidTest() {
        // The first seeded employee now requires a covid test.
        changeSeed("employees") { (it as JSONArray).getJSONObject(0).getJSONObject("details").put("requiresCovidTest", true) }
        // Signs in directly, not through open, which would wait for the passport.
        main = signInToMain()
        StandIns.await { main.current() is LaboratoryFmnt }
    }

    @Test
    fun theBellShowsTheIncidentsOfTheFavouriteAreasAndConfirmsOne() {
        // Two incidents at headquarter 1: type 1 in Lobby and type 2 in Cafeteria.
        StandIns.control("POST", "/crowdsourcing/incidents", """{"idHeadquarter":1,"incidentType":1,"idArea":"Lobby"}""")
        StandIns.control("POST", "/crowdsourcing/incidents", """{"idHeadquarter":1,"incidentType":2,"idArea":"Cafeteria"}""")
        open()
        StandIns.click(main, R.id.button_notifications)
        val list = popupView(R.id.recyclerView_notification_types) as RecyclerView
        // Exactly one entry: only one of the two incidents is listed in the bell.
        StandIns.await { list.adapter?.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView)
        StandIns.await { main.message() == main.getString(R.string.incident_confirmed_successfully) }
        val lobby = backend("/crowdsourcing/incidents?idHeadquarter=1&areas=Lobby").getJSONArray("data")
        // The newest type-1 incident in Lobby has one confirmation, the one the tap sent.
        assertEquals(1, (0 until lobby.length()).map { lobby.getJSONObject(it) }.last { it.getInt("incidentType") == 1 }.getInt("confirmationCount"))
    }

    @Test
    fun anIncidentIsReportedWithItsTypeAndArea() {
        open()
        StandIns.click(main, R.id.button_crowd_sourcing)
        val types = popupView(R.id.recyclerView_incident_types) as RecyclerView
        // Waits until the second type's row is bound, so it can be tapped.
        StandIns.await { types.findViewHolderForAdapterPosition(1) != null }
        // Taken once here, so the later wait and tap use the same button.
        val add = popupView(R.id.button_add_incident)
        tap(types.findViewHolderForAdapterPosition(1)!!.itemView)
        (popupView(R.id.spinner_areas) as Spinner).setSelection(1)
        // Add turns on only once a type and an area are both chosen.
        StandIns.await { add.isEnabled }
        tap(add)
        StandIns.await { main.message() == main.getString(R.string.incident_added_successfully) }
        val incidents = backend("/crowdsourcing/incidents?idHeadquarter=1").getJSONArray("data")
        // The incident just added is the last in the list.
        val added = (0 until incidents.length()).map { incidents.getJSONObject(it) }.last()
        // Row 1 of the types is type 2, and position 1 of the areas is Lobby.
        assertEquals(2, added.getInt("incidentType"))
        assertEquals("Lobby", added.getString("idArea"))

        // the bell names it as the type that was reported
        val reported = types.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.textView_name_incident_type).text.toString()
        StandIns.click(main, R.id.button_notifications)
        val list = popupView(R.id.recyclerView_notification_types) as RecyclerView
        StandIns.await { list.findViewHolderForAdapterPosition(0) != null }
        val named = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.textView_incident_description).text.toString()
        assertTrue("$named / $reported", named.startsWith(reported)) // the bell's label may end with a period
    }

    @Test
    fun anIncidentWithoutATypeIsNotSent() {
        open()
        StandIns.click(main, R.id.button_crowd_sourcing)
        (popupView(R.id.spinner_areas) as Spinner).setSelection(1)
        tap(popupView(R.id.button_add_incident))
        // With an area but no type, add closes the pop-up and sends nothing, so the count below
        // stays at 1.
        assertFalse(popup()!!.isShowing)
        assertEquals(1, backend("/crowdsourcing/incidents?idHeadquarter=1").getJSONArray("data").length())
    }

    @Test
    fun withoutACheckInNoIncidentCanBeReported() {
        // Employee 1001 has no check-in.
        StandIns.control("PUT", "/_standin/data/checkin", """{"1001":{"hasCheckIn":false}}""")
        open()
        StandIns.click(main, R.id.button_crowd_sourcing)
        // The pop-up shows its cannot-add layout instead of the form, and no incident is added.
        StandIns.await { popup()?.contentView?.findViewById<View>(R.id.scrollView_can_not_add_incident)?.visibility == View.VISIBLE }
        assertEquals(1, backend("/crowdsourcing/incidents?idHeadquarter=1").getJSONArray("data").length())
    }

    @Test
    fun theTenantsWebCheckOutSendsTheSessionCode() {
        open()
        StandIns.click(main, R.id.button_checkout_braravia)
        // The tenant's check-out runs in the passport's own WebView, which shows when the button
        // is pressed.
        val web = passport.requireView().findViewById<WebView>(R.id.webview)
        assertEquals(View.VISIBLE, web.visibility)
        // Calls onPageFinished as if the portal had finished on a page whose URL carries a code
        // and a state. The app then hides the WebView and ends the check-in.
        shadowOf(web).webViewClient.onPageFinished(web, "https://prod.portal.example/user/passport?code=session-1&state=12345")
        StandIns.await { web.visibility == View.GONE && main.message() != null }
        assertEquals(DatabaseUtils.passportContent?.successfulBraraviaCheckout.toString(), main.message())
        // The web check-out ended the check-in in the backend.
        assertFalse(backend("/v3/facilityaccess/employee?idEmployee=1001").getJSONObject("data").getBoolean("hasCheckIn"))
    }
}
