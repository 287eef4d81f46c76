/*
 * Drives the guard's scanner activity: signing in, choosing a facility, feeding codes to the
 * barcode detector, and checking scanned employees and visitors in or out. Results are read back
 * from the backend through StandIns.control. setUp resets the backend data and clears the cached
 * CMS content before each test. startAtFacility must run before any scan, because scan takes the
 * detector from the activity it builds. Other tests hand off to the guard questionnaire, the
 * incident report or the login by building each from the intent the scanner or guard started.
 */
package com.braravia.resilient.digital.modules.scanner

import android.Manifest
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.ScannerContent
import com.braravia.resilient.digital.modules.login.LoginActy
import com.braravia.resilient.digital.modules.scanner.incidents.IncidentReportActy
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.material.navigation.NavigationView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration
import java.time.LocalDate
import com.braravia.resilient.digital.modules.scanner.questionnaire.QuestionnaireGuardActivity
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ScannerActyTest {

    /**
     * Built by startAtFacility and rebuilt in the questionnaire test; scan, visible and text all
     * read it.
     */
    private lateinit var scanner: ScannerActy

    @Before
    fun setUp() {
        // Resets the backend data before the cached content is cleared.
        StandIns.reset()
        // a fresh process: the login loads the guard's labels again
        AppData.shared.scannerContent = null
        AppData.shared.appContent = null
        AppData.shared.commonContent = null
        // The camera permission is granted up front, so the camera view can appear once a facility
        // is chosen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    /** The guard signs in, lands in the scanner and chooses the first facility of the list. */
    private fun startAtFacility() {
        // the scanner is built as soon as the login starts it, its labels still loading
        val intent = StandIns.signIn("guard@example.com")
        // The activity is set up right away with the sign-in intent, so facilities and labels may
        // still be loading.
        scanner = Robolectric.buildActivity(ScannerActy::class.java, intent).setup().get()
        val facilities = scanner.findViewById<RecyclerView>(R.id.recyclerView_facilities)!!
        // The first facility row must be bound before it can be tapped.
        StandIns.await { facilities.findViewHolderForAdapterPosition(0) != null }
        facilities.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        StandIns.click(scanner, R.id.button_ok_facility)
        // The camera view appears only after the facility is confirmed.
        StandIns.await { visible(R.id.view_camera) }
    }

    /**
     * Checks only this view's own visibility, not whether its parents are shown.
     */
    private fun visible(id: Int) = scanner.findViewById<View>(id)!!.visibility == View.VISIBLE

    /** The pop-up shows the scanner's own text [id], or the CMS label that replaces it once the labels have loaded. */
    private fun says(id: Int, label: ScannerContent.() -> String?) =
        StandIns.popup(scanner).let { it == scanner.getString(id) || it == AppData.shared.scannerContent?.label() }

    private fun text(id: Int) = scanner.findViewById<TextView>(id)!!.text.toString()

    /** The camera reads a code: the detector's processor gets the detection on the camera's thread. */
    @Suppress("UNCHECKED_CAST")
    private fun scan(code: String) {
        // barcodeDetector is a private field, read by reflection.
        val detector = ScannerActy::class.java.getDeclaredField("barcodeDetector").apply { isAccessible = true }.get(scanner)
        // The Detector's processor is found as the first declared field of type Processor and made
        // accessible.
        val field = Detector::class.java.declaredFields.first { it.type == Detector.Processor::class.java }.apply { isAccessible = true }
        val processor = field.get(detector) as Detector.Processor<Barcode>
        // A single barcode at key 0, with the display and raw values both set to the code.
        val items = SparseArray<Barcode>().apply { put(0, Barcode().apply { displayValue = code; rawValue = code }) }
        // The detections are delivered on a new thread, and join() makes scan return only after
        // receiveDetections has returned.
        Thread { processor.receiveDetections(Detector.Detections(items, Frame.Metadata(), false)) }.apply { start(); join() }
    }

    /** Scans [code], waits for [name] to show and checks them in: the counter then reads [count]. */
    private fun scanAndCheckIn(code: String, name: String, count: Int) {
        scan(code)
        // startsWith is used because the name text can hold more than the name.
        StandIns.await { visible(R.id.button_checkin) && text(R.id.textView_name).startsWith(name) }
        StandIns.click(scanner, R.id.button_checkin)
        // The counter is compared as text, so a count of 1 must read exactly "1".
        StandIns.await { text(R.id.textView_number_checked_in) == "$count" }
    }

    /**
     * Reads the backend's check-in record for one employee id.
     */
    private fun checkin(idEmployee: Int) = StandIns.control("GET", "/v3/facilityaccess/employee?idEmployee=$idEmployee")

    @Test
    fun scannedEmployeeChecksInWithTemperatureAndTheCounterChanges() {
        startAtFacility()
        // The counter starts at 0 for a fresh facility.
        assertEquals("0", text(R.id.textView_number_checked_in))
        scanAndCheckIn("""{"employeeNumber":"E1004"}""", "Diego Temporary", 1)
        assertTrue(checkin(1004).contains("\"hasCheckIn\":true"))
        // The access log for headquarter 1, with an empty date, must count exactly one access.
        assertTrue(StandIns.control("GET", "/v2/facilityaccess/employee/log?checkInDate=&idHeadquarter=1").contains("\"accessTotal\":1"))
    }

    @Test
    fun aVisitorRegisteredThroughExternalVisitsIsShownAndChecksIn() {
        // the visit as the external-visits screen saves it
        val saved = JSONObject(StandIns.control("POST", "/v3/visitor", """{"responsiblePerson":1001,"fullName":"Grace Guest",""" +
            """"organization":"Acme","email":"grace@example.com","phone":"5512345678","language":2,"visitPurpose":"Audit",""" +
            """"accessPlace":"Lobby","startDate":"${LocalDate.now()}","endDate":"${LocalDate.now()}","headquarter":1}"""))
        // The visitor id comes from the POST response and is what the scanned code carries.
        val id = saved.getJSONObject("data").getJSONObject("visitor").getInt("idVisitor")
        startAtFacility()
        scan("""{"idVisitor":$id}""")
        StandIns.await { visible(R.id.button_checkin) }
        assertEquals("Grace Guest", text(R.id.textView_name))
        assertEquals("Acme", text(R.id.textView_work_station))
        // The location text comes from the visitor's headquarter.
        assertEquals("Headquarters", text(R.id.textView_gdcLocation))
        StandIns.click(scanner, R.id.button_checkin)
        StandIns.await { text(R.id.textView_number_checked_in) == "1" }
        assertTrue(StandIns.control("GET", "/v2/facilityaccess/employee/log?checkInDate=&idHeadquarter=1").contains("Grace Guest"))
    }

    @Test
    fun aVisitorScannedAfterAnEmployeeChecksInAsThemself() {
        startAtFacility()
        scanAndCheckIn("""{"employeeNumber":"E1004"}""", "Diego Temporary", 1)
        // A visitor scanned after an employee checks in as the visitor, and the counter goes from
        // 1 to 2.
        scanAndCheckIn("""{"idVisitor":501}""", "Victor Visitor", 2)
        assertTrue(StandIns.control("GET", "/v2/facilityaccess/employee/log?checkInDate=&idHeadquarter=1").contains("Victor Visitor"))
    }

    @Test
    fun typedEmployeeNumberChecksOutAndACheckOutWithoutCheckInIsRefused() {
        startAtFacility()
        // Opens manual entry of an employee number.
        StandIns.click(scanner, R.id.image_scan_or_input)
        StandIns.type(scanner, R.id.input_employee_number, "E1001")
        StandIns.click(scanner, R.id.button_ok_employee_number)
        StandIns.await { visible(R.id.button_checkout) }
        StandIns.click(scanner, R.id.button_checkout)
        // The pop-up must show the success text or its CMS label.
        StandIns.await { says(R.string.checkout_completed_successfully) { checkoutCompletedSuccessfully } }
        // After check-out, the record has hasCheckIn false.
        assertTrue(checkin(1001).contains("\"hasCheckIn\":false"))

        // checked in again, then checked out elsewhere before the guard taps check-out
        StandIns.click(scanner, R.id.image_scan_or_input)
        StandIns.click(scanner, R.id.image_scan_or_input)
        // Stores an active check-in for 1001, so the lookup after the typed number offers
        // check-out.
        StandIns.control("PUT", "/_standin/data/checkin", """{"1001":{"hasCheckIn":true,"checkinDate":null,"checkoutDate":null}}""")
        StandIns.type(scanner, R.id.input_employee_number, "E1001")
        StandIns.click(scanner, R.id.button_ok_employee_number)
        StandIns.await { visible(R.id.button_checkout) }
        // Clears the check-ins after the check-out button has appeared, so the check-out request
        // finds no active check-in.
        StandIns.control("PUT", "/_standin/data/checkin", "{}")
        StandIns.click(scanner, R.id.button_checkout)
        // The refusal must show the no-active-check-in text or its CMS label.
        StandIns.await { says(R.string.error_user_does_not_have_an_active_checkin) { errorUserDoesNotHaveAnActiveCheckin } }
    }

    @Test
    fun anUnknownCodeOffersNoCheckInNorCheckOut() {
        startAtFacility()
        scan("""{"employeeNumber":"X0000"}""")
        StandIns.await { visible(R.id.layout_buttons_in_out) }
        // Waits until no dialog is showing, so the assertions see the final state.
        StandIns.await { ShadowDialog.getLatestDialog()?.isShowing != true }
        assertEquals("null null null", text(R.id.textView_name))
        // All three action buttons are hidden for a code that matches no person.
        assertTrue(!visible(R.id.button_checkin) && !visible(R.id.button_checkout) && !visible(R.id.button_questionnaire))
    }

    /** The camera reads codes that are no person, plain text and then an empty JSON: the no-data screen offers to scan again. */
    @Test
    fun aCodeThatIsNoPersonShowsNoDataAndOffersToScanAgain() {
        // Plain text is scanned first, then an empty JSON object.
        startAtFacility()
        scan("hello")
        scan("{}")
        // the button is on screen only once its row, shown in place of the camera, is too
        StandIns.await { scanner.findViewById<View>(R.id.button_scan_again)!!.isShown }
        // The no-data layout replaces the camera layout.
        assertTrue(visible(R.id.layout_no_data_scanned) && !visible(R.id.layout_camera))
    }

    @Test
    fun questionnaireForAScannedPersonIsAnsweredAndSaved() {
        startAtFacility()
        scan("""{"employeeNumber":"E1002"}""")
        StandIns.await { visible(R.id.button_questionnaire) }
        StandIns.click(scanner, R.id.button_questionnaire)
        // The questionnaire button starts the guard questionnaire activity, checked by class name.
        val next = shadowOf(scanner).nextStartedActivity
        assertEquals(QuestionnaireGuardActivity::class.java.name, next.component!!.className)
        // The guard activity is built from the intent the scanner started.
        val guard = Robolectric.buildActivity(QuestionnaireGuardActivity::class.java, next).setup().get()
        // A local row tapper for the guard activity: the row must be bound, and the main looper
        // then runs tasks posted up to 300 ms ahead before the click.
        fun tapRow(component: Int, list: Int, position: Int) {
            val rows = guard.findViewById<View>(component)!!.findViewById<RecyclerView>(list)!!
            StandIns.await { rows.findViewHolderForAdapterPosition(position) != null }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        StandIns.await { guard.findViewById<View>(R.id.multiple_option_component)?.visibility == View.VISIBLE }
        // Row 3 of the symptoms list is tapped.
        tapRow(R.id.multiple_option_component, R.id.recyclerView_multiple, 3) // none of the symptoms
        StandIns.click(guard, R.id.covidQuestDoneBtn)
        StandIns.await { guard.findViewById<View>(R.id.unique_option_component)?.visibility == View.VISIBLE }
        tapRow(R.id.unique_option_component, R.id.recyclerView_unique, 0)
        StandIns.click(guard, R.id.covidQuestDoneBtn)
        // The risks screen is reached once its Next button exists.
        StandIns.await { guard.findViewById<View>(R.id.riskNextBtn) != null }
        StandIns.click(guard, R.id.covidContactBtn_no)
        StandIns.click(guard, R.id.travelBtn_no)
        // Next becomes clickable only after both contact and travel are answered.
        StandIns.await { guard.findViewById<View>(R.id.riskNextBtn)!!.isClickable }
        StandIns.click(guard, R.id.riskNextBtn)
        // Finishing the questionnaire makes the guard start another activity.
        StandIns.await { shadowOf(guard).peekNextStartedActivity() != null }
        // The backend no longer requires this employee to answer the quiz.
        assertTrue(StandIns.control("GET", "/v3/facilityaccess/employee?idEmployee=1002").contains("\"needsToAnswerQuiz\":false"))
        // back in the scanner the same person can now check in
        scanner = Robolectric.buildActivity(ScannerActy::class.java, shadowOf(guard).nextStartedActivity).setup().get()
        StandIns.await { visible(R.id.button_checkin) }
        assertTrue(text(R.id.textView_name).startsWith("Bruno Onboarding"))
    }

    @Test
    fun incidentReportFinishesAnIncidentWithANote() {
        startAtFacility()
        // An open incident is stored for headquarter 1 before the report screen is opened.
        StandIns.control("POST", "/crowdsourcing/incidents", """{"incidentType":1,"idArea":"Lobby","idHeadquarter":1}""")
        scanner.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.incidentsReportActivity, 0)
        val next = shadowOf(scanner).nextStartedActivity
        assertEquals(IncidentReportActy::class.java.name, next.component!!.className)
        val report = Robolectric.buildActivity(IncidentReportActy::class.java, next).setup().get()
        val list = report.findViewById<RecyclerView>(R.id.recyclerView_incidents_report)!!
        StandIns.await { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // An open incident's row offers the finish action.
        assertEquals(report.getString(R.string.finish), row.findViewById<TextView>(R.id.textView_incident_action).text.toString())
        row.performClick()
        // The note form is a popup window, taken from the application shadow.
        val dialog = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView
        dialog.findViewById<TextView>(R.id.input_add_note).text = "Area cleared"
        dialog.findViewById<View>(R.id.accept_button).performClick()
        // Once the note is accepted, the row's action changes to see-note; safe calls keep the
        // condition from failing while the row is rebound.
        StandIns.await {
            list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.textView_incident_action)?.text.toString() ==
                report.getString(R.string.see_note)
        }
        // The incident list for headquarter 1 contains the note.
        assertTrue(StandIns.control("GET", "/crowdsourcing/incidents?idHeadquarter=1").contains("Area cleared"))
    }

    @Test
    fun guardLogsOutFromTheScanner() {
        startAtFacility()
        StandIns.click(scanner, R.id.button_logout)
        // Logging out starts LoginActy, checked by class name.
        assertEquals(LoginActy::class.java.name, shadowOf(scanner).nextStartedActivity.component!!.className)
    }
}
