package com.braravia.resilient.digital.modules.expressvisit

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.modules.main.MainActivity
import com.google.android.material.navigation.NavigationView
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
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class ExpressVisitFmntTest {

    private lateinit var main: MainActivity
    /**
     * Days after today, so every visit date is in the future whenever the test runs.
     */
    private val day1 = LocalDate.now().plusDays(1)
    private val day2 = LocalDate.now().plusDays(2)
    private val day3 = LocalDate.now().plusDays(3)

    @Before
    fun setUp() = StandIns.reset()

    // --- the user's steps -------------------------------------------------------------------

    /** From the drawer, as a user opens it; returns once the visits have been loaded. */
    private fun openExpressVisit() {
        main = Robolectric.buildActivity(MainActivity::class.java, StandIns.signIn("employee.main@example.com")).setup().get()
        // Without this, answers meant for the passport would arrive after the express-visit screen
        // has replaced it.
        StandIns.settle() // the passport, the first screen, has its answers before the test leaves it
        main.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.expressVisitFmntMain, 0)
        // Either the empty-state view or at least one row means the visit list has loaded.
        StandIns.await { main.findViewById<View>(R.id.no_visits_to_show)?.isShown == true || visitRows().isNotEmpty() }
    }

    /** A tap after the single-click guard, then waits until the calls it started have answered (progress gone). */
    private fun tap(view: View) {
        StandIns.tap(view)
        // The progress dialog is a plain Dialog owned by Main; matching the exact class leaves
        // AlertDialogs and pop-ups alone.
        StandIns.await { ShadowDialog.getShownDialogs().none { it.javaClass == Dialog::class.java && it.ownerActivity == main && it.isShowing } }
    }

    private fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    /**
     * Collects every TextView's text in the tree, hidden ones included.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun rows(list: RecyclerView): List<View> {
        // Under Robolectric a list is not laid out on its own, so it is measured at 1080 px wide
        // and up to 4000 px tall to bind its rows; only rows that fit that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun row(list: RecyclerView, text: String): View {
        // Waits because rows are filled by requests; then returns the first row that holds the
        // text.
        StandIns.await { rows(list).any { text in texts(it) } }
        return rows(list).first { text in texts(it) }
    }

    /**
     * Empty while the list is absent or has no adapter yet, so it can be polled during loading.
     */
    private fun visitRows() = main.findViewById<RecyclerView>(R.id.rv_express_visits)?.let { if (it.adapter == null) emptyList() else rows(it) } ?: emptyList()

    private fun message(): String? = StandIns.popup(main)

    private fun awaitMessage(text: String) = StandIns.await { message() == text }

    /** Picks [name] in the facilities or reasons pop-up opened by [field]. */
    private fun choose(field: Int, name: String, confirm: Boolean) {
        StandIns.await { main.findViewById<View>(field)!!.isShown }
        tap(main.findViewById(field)!!)
        // The facilities and the reasons pop-ups both show their choices in this list.
        val list = popup().findViewById<RecyclerView>(R.id.rv_facilities)
        tap(row(list, name).findViewById(R.id.facility_layout))
        // Only the reasons pop-up has a confirm button; a facility is taken on the row tap.
        if (confirm) tap(popup().findViewById(R.id.btn_schedule_reason))
    }

    private fun pickDate(field: Int, date: LocalDate) {
        tap(main.findViewById(field)!!)
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing }
        // DatePicker months count from 0, hence the minus one.
        dialog.findViewById<DatePicker>(R.id.datePickerBirth)!!.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
    }

    private fun startRequest(facility: String, reason: String) {
        tap(main.findViewById(R.id.btn_add_new_visit)!!)
        choose(R.id.facility_location_layout, facility, confirm = false)
        choose(R.id.reasons_layout, reason, confirm = true)
    }

    private fun hours(): RecyclerView = main.findViewById(R.id.recyclerView_hours)!!

    private fun next(): Button = main.findViewById(R.id.button_express_visit_next)!!

    private fun accept() {
        tap(next())
        // The next button opens a confirmation pop-up, and the request is sent only on its accept.
        tap(popup().findViewById(R.id.btn_acept_confirmation))
    }

    /** A visit stored through the backend's own save, as another session of the app would. */
    private fun storedVisit(employee: Int, reason: Int, from: String, to: String, headquarter: Int = 1) =
        StandIns.control("POST", "/v2/employee/expressvisit",
            """{"idHeadquarter":$headquarter,"idEmployee":$employee,"idCatExpressVisitReason":$reason,"fromDate":"$from","toDate":"$to"}""")

    // --- jobs -------------------------------------------------------------------------------

    @Test
    fun schedulesAVisitInAnHourSlot() {
        openExpressVisit()
        startRequest("Headquarters", "Meeting")
        pickDate(R.id.button_add_date_of_visit_start, day1)
        tap(row(hours(), "09:00 - 10:00"))
        accept()

        awaitMessage("Employee express visit saved correctly")
        StandIns.await { visitRows().size == 1 }
        val shown = texts(visitRows()[0])
        // The list shows the chosen slot with a.m suffixes, not in the form the slot row used.
        assertTrue(shown.containsAll(listOf("Meeting", "Headquarters", "09:00 a.m - 10:00 a.m")))
    }

    @Test
    fun listsTheVisitsWithTheirDetails() {
        storedVisit(1001, 102, "$day1 10:00:00", "$day1 11:00:00")
        storedVisit(1001, 101, "$day2", "$day3")
        openExpressVisit()

        assertEquals(2, visitRows().size)
        // Reason 102 is listed as a Meeting and 101 as a Temporary pass, in the order they were
        // stored.
        assertTrue(texts(visitRows()[0]).containsAll(listOf("Meeting", "10:00 a.m - 11:00 a.m", shown(day1), "Headquarters", "CST-06:00")))
        assertTrue(texts(visitRows()[1]).containsAll(listOf("Temporary pass", "${shown(day2)} - ${shown(day3)}", "Headquarters")))
    }

    /** A date as the screen shows it in the signed-in language. */
    private fun shown(date: LocalDate) = "%02d/%02d/%d".format(date.monthValue, date.dayOfMonth, date.year)

    @Test
    fun cancelsEachKindOfVisitThroughItsOwnCall() {
        storedVisit(1001, 102, "$day1 09:00:00", "$day1 10:00:00")
        storedVisit(1001, 101, "$day2", "$day2")
        openExpressVisit()
        assertEquals(2, visitRows().size)

        // The second row, the temporary pass, is cancelled first, leaving only the meeting.
        tap(visitRows()[1].findViewById(R.id.btn_cancel_details_visit))
        assertEquals("Do you want cancel the visit", popup().findViewById<TextView>(R.id.lbl_main_title_confirmation).text)
        tap(popup().findViewById(R.id.btn_acept_confirmation))
        awaitMessage("Cancel success")
        StandIns.await { visitRows().size == 1 }
        assertTrue(texts(visitRows()[0]).contains("Meeting"))

        tap(visitRows()[0].findViewById(R.id.btn_cancel_details_visit))
        tap(popup().findViewById(R.id.btn_acept_confirmation))
        // Cancelling the last visit brings back the empty state.
        StandIns.await { main.findViewById<View>(R.id.no_visits_to_show)!!.isShown }
        assertEquals("No express visits found", main.findViewById<TextView>(R.id.lbl_no_visits_to_show)!!.text)
    }

    // --- rules ------------------------------------------------------------------------------

    @Test
    fun theNextStepWaitsForAnHourAndFullSlotsAreNotOffered() {
        openExpressVisit()
        startRequest("Headquarters", "Meeting")
        pickDate(R.id.button_add_date_of_visit_start, day1)
        val slot = row(hours(), "09:00 - 10:00")
        // Next stays disabled until a slot is chosen.
        assertFalse(next().isEnabled)
        // The seeded data leaves this slot full, so it is not listed at all.
        assertFalse(texts(hours()).contains("16:00 - 17:00"))

        tap(slot)
        assertTrue(next().isEnabled)
        // Tapping the chosen slot again clears the choice and disables next once more.
        tap(row(hours(), "09:00 - 10:00"))
        assertFalse(next().isEnabled)
    }

    @Test
    fun aTemporaryPassTakesADateRangeCheckedBeforeSaving() {
        openExpressVisit()
        startRequest("Headquarters", "Temporary pass")
        // Only a temporary pass shows an end date.
        assertTrue(main.findViewById<View>(R.id.button_add_date_of_visit_end)!!.isShown)

        pickDate(R.id.button_add_date_of_visit_start, day2)
        // An end before the start clears the start date and keeps next disabled.
        pickDate(R.id.button_add_date_of_visit_end, day1)
        assertEquals("", main.findViewById<TextView>(R.id.textView_date_express_visit_start)!!.text.toString())
        assertFalse(next().isEnabled)

        pickDate(R.id.button_add_date_of_visit_start, day1)
        pickDate(R.id.button_add_date_of_visit_end, day2)
        StandIns.await { next().isEnabled }
        assertEquals("Temporary pass available", main.findViewById<TextView>(R.id.temporary_pass_alert_content)!!.text)
        accept()

        awaitMessage("Temporary pass saved correctly")
        StandIns.await { visitRows().size == 1 }
        assertTrue(texts(visitRows()[0]).contains("Temporary pass"))
    }

    @Test
    fun aDayWithNoTemporaryPassLeftIsRefused() {
        // Another employee's pass on day1 at headquarter 2 leaves no pass for that day, as the
        // alert shows.
        storedVisit(2001, 201, "$day1", "$day1", headquarter = 2)
        openExpressVisit()
        startRequest("North Plant", "Temporary pass")
        pickDate(R.id.button_add_date_of_visit_start, day1)
        pickDate(R.id.button_add_date_of_visit_end, day1)

        StandIns.await { main.findViewById<View>(R.id.temporary_pass_alert)!!.isShown }
        assertEquals("No temporary pass for date", main.findViewById<TextView>(R.id.temporary_pass_alert_title)!!.text)
        assertFalse(next().isEnabled)
    }

    @Test
    fun aSlotTakenBeforeTheSaveIsRefusedAndNothingIsStored() {
        openExpressVisit()
        startRequest("Headquarters", "Meeting")
        pickDate(R.id.button_add_date_of_visit_start, day1)
        tap(row(hours(), "10:00 - 11:00"))
        // Another employee takes the slot after it was chosen but before the save.
        storedVisit(2001, 102, "$day1 10:00:00", "$day1 11:00:00")
        accept()

        awaitMessage("Schedule capacity full")
        // The request form stays open and no visit is listed, so the refused save stored nothing.
        assertTrue(main.findViewById<View>(R.id.scrollView_express_visit_request)!!.isShown)
        assertTrue(visitRows().isEmpty())
    }
}
