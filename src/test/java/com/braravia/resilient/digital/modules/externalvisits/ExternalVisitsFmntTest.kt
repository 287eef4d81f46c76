/*
 * Drives the external-visits screen of MainActivity under Robolectric, with a backend collection
 * seeded for each test. setUp resets StandIns and starts the main screen signed in as
 * employee.main. seed replaces the visits collection with two headquarters, two responsible
 * persons and the given visitors. open and then facility must run before any list or form step,
 * because they wait for the filter spinner, the list and the create button. Helpers lay out the
 * RecyclerViews by hand so their rows exist to read, set dates through the date dialog, and fill
 * the guest pop-up.
 */
package com.braravia.resilient.digital.modules.externalvisits

import androidx.appcompat.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.StandIns.tap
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * setUp calls StandIns.reset before the activity is built, so each test starts from the same
 * backend state whatever the previous test seeded or failed.
 */
@RunWith(RobolectricTestRunner::class)
class ExternalVisitsFmntTest {

    /**
     * Built in setUp. Screen views are looked up through it, while pop-up and dialog views are
     * looked up through their own roots (popupView, the dialog).
     */
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        // Runs before the activity exists, so the sign-in and the screen's first loads meet the
        // reset state.
        StandIns.reset()
        // setup() takes the activity through create, start and resume. The signed-in email is the
        // one of responsible person 1001 in the seed, whom every seeded visitor names.
        main = Robolectric.buildActivity(MainActivity::class.java, StandIns.signIn("employee.main@example.com")).setup().get()
        StandIns.settle() // the passport, the first screen, has its answers before the test leaves it
    }

    /**
     * A Calendar moved by whole days from now; negative offsets are in the past. add rolls over
     * month and year ends, so day(2) on the 31st gives the 2nd of the next month.
     */
    private fun day(offset: Int): Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, offset) }
    /**
     * Locale.US keeps the digits plain whatever the test locale, so these strings match the
     * yyyy-MM-dd dates the seed carries; iso(0) is today and iso(-1) yesterday.
     */
    private fun iso(offset: Int) = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day(offset).time)

    /**
     * One visitor's JSON for seed. id also makes the email unique, start and end are day offsets
     * turned into dates, hq defaults to headquarter 1, and responsiblePerson is always 1001. The
     * name goes in unescaped, so it must not hold a quote.
     */
    private fun visitor(id: Int, name: String, start: Int, end: Int, hq: Int = 1) =
        """{"idVisitor":$id,"headquarter":$hq,"responsiblePerson":1001,"fullName":"$name","organization":"Acme","email":"guest$id@example.com","phone":"5215512345678","language":2,"visitPurpose":"Audit","accessPlace":"Lobby","startDate":"${iso(start)}","endDate":"${iso(end)}","idStatus":1}"""

    /**
     * With no argument the visitors array is empty, so the facility has no visit yet.
     */
    private fun seed(vararg visitors: String) {
        // The fixed part of the collection: headquarters 1 and 2, and two responsible persons of
        // headquarter 1. Ana has a null second last name and Bruno an empty one, so both missing
        // forms reach the name display.
        val base = """"headquarters":[{"idHeadquarter":1,"descHeadquarter":"Headquarters"},{"idHeadquarter":2,"descHeadquarter":"North Plant"}],"responsiblePersons":[{"idEmployee":1001,"idHeadquarter":1,"firstName":"Ana","lastName":"Main","secondLastName":null,"email":"employee.main@example.com"},{"idEmployee":1002,"idHeadquarter":1,"firstName":"Bruno","lastName":"Onboarding","secondLastName":"","email":"employee.onboarding@example.com"}]"""
        // The outer braces wrap base and the visitors array into one object; joinToString joins
        // the visitor objects with commas, so two visitors give [{...},{...}].
        StandIns.control("PUT", "/_standin/data/externalvisits", """{$base,"visitors":[${visitors.joinToString(",")}]}""")
    }

    /**
     * Types key by key as a user does: the visit form's fields take their value from the second key
     * on after the form was cleared (the first only re-arms the field's check).
     */
    private fun typeKeys(id: Int, text: String) =
        text.forEach { main.findViewById<EditText>(id)!!.append(it.toString()) }

    private fun open() {
        // Opens the screen through the drawer's menu item, as a tap on it would.
        main.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.externalVisitsFmnt, 0)
        // The filter spinner gets items once the headquarters arrive, so a count above zero means
        // facility can pick a position. The Elvis covers a spinner or adapter that does not exist
        // yet.
        StandIns.await { (main.findViewById<Spinner>(R.id.filter_spinner)?.adapter?.count ?: 0) > 0 }
    }

    /** Picks the facility in the filter; its responsible persons load and today's visits are listed. */
    private fun facility(position: Int) {
        val spinner = main.findViewById<Spinner>(R.id.filter_spinner)!!
        spinner.setSelection(position)
        // The filter shows the chosen item's text once the choice is taken, so the wait below
        // compares against it.
        val name = spinner.adapter.getItem(position).toString()
        // Waits until the filter names the facility and its list has finished, shown either as
        // rows or as the no-data layout, which is what a facility without visits shows.
        StandIns.await { main.findViewById<TextView>(R.id.filter_facility_content)!!.text.toString() == name &&
            (main.findViewById<View>(R.id.first_stage_rv_external_visits)!!.visibility == View.VISIBLE ||
                main.findViewById<View>(R.id.no_data_layout_external_visits)!!.visibility == View.VISIBLE) }
        // A separate wait: the create button can turn clickable after the list appears, and
        // fillNewVisit presses it next.
        StandIns.await { main.findViewById<View>(R.id.btn_create_new_visit)!!.isClickable }
    }

    /**
     * Measuring with zero specs and laying out in a 1000 by 3000 box makes the RecyclerView create
     * child views, so getChildAt finds rows. Only rows that fit in that height become children.
     */
    private fun list(): RecyclerView = main.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits)!!.also {
        it.measure(0, 0); it.layout(0, 0, 1000, 3000)
    }

    /**
     * Row names in display order, read from each laid-out child; no rows give an empty list.
     */
    private fun names(): List<String> = list().let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.lbl_complete_name_collaborator_external_visit).text.toString() }
    }

    /**
     * Clicks a date button, sets the picker of the dialog it opens and confirms with the positive
     * button. The click must open the dialog at once, because getLatestDialog takes the newest
     * one.
     */
    private fun pickDate(button: Int, offset: Int) {
        StandIns.click(main, button)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val d = day(offset)
        // Calendar.MONTH is 0-based, as updateDate expects, so the month passes through unchanged.
        dialog.findViewById<DatePicker>(R.id.datePickerBirth)!!.updateDate(d[Calendar.YEAR], d[Calendar.MONTH], d[Calendar.DAY_OF_MONTH])
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Content of the newest pop-up window shown by the application; the !! throws if none has been
     * shown.
     */
    private fun popupView(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView
    private fun message(): String? = StandIns.popup(main)

    /**
     * Presses apply, which uses the dates the filter holds (today unless a test picked others),
     * and waits until either the rows or the no-data layout is visible.
     */
    private fun listToday() {
        StandIns.click(main, R.id.filter_btn_apply)
        StandIns.await { main.findViewById<View>(R.id.first_stage_rv_external_visits)!!.visibility == View.VISIBLE ||
            main.findViewById<View>(R.id.no_data_layout_external_visits)!!.visibility == View.VISIBLE }
    }

    /** Stage 3 filled as a user does: place, reason, responsible person, dates (today to in two days) and the visitor. */
    private fun fillNewVisit() {
        // Opens the empty visit form of stage 3.
        StandIns.click(main, R.id.btn_create_new_visit)
        typeKeys(R.id.third_stage_place_entry, "Lobby")
        typeKeys(R.id.third_stage_reason_entry, "Audit")
        // Searching in capitals finds Bruno; the assertion below checks that exactly one person
        // matches before his row is tapped.
        typeKeys(R.id.third_stage_input_collaborator_to_search, "BRUNO")
        // Laid out by hand, like list(), so the matching person's row exists to tap.
        val persons = main.findViewById<RecyclerView>(R.id.third_stage_rv_collaboratos)!!.also { it.measure(0, 0); it.layout(0, 0, 1000, 1000) }
        assertEquals(1, persons.adapter!!.itemCount)
        tap(persons.getChildAt(0).findViewById<View>(R.id.collaborator_layout))
        // Start today and end in two days, so the end follows the start.
        pickDate(R.id.third_stage_btn_start_date, 0)
        pickDate(R.id.third_stage_btn_end_date, 2)
        // Opens the guest pop-up; its fields are read from popupView rather than from main.
        StandIns.click(main, R.id.third_stage_btn_add_guest)
        val guest = popupView()
        guest.findViewById<EditText>(R.id.entry_add_gues_complete_name).setText("Grace Guest")
        guest.findViewById<EditText>(R.id.entry_add_gues_company).setText("Acme")
        guest.findViewById<EditText>(R.id.entry_add_gues_email).setText("grace@example.com")
        // Ten digits, a length the pop-up accepts; theVisitorsDataIsRequiredAndItsEmailChecked
        // shows that five are refused.
        guest.findViewById<EditText>(R.id.entry_add_gues_phone_number).setText("5512345678")
        // Runs the main looper's pending tasks so the pop-up's checks of the texts above finish
        // before the button is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(guest.findViewById<Button>(R.id.add_guest_btn_add_guest).isClickable)
        tap(guest.findViewById<Button>(R.id.add_guest_btn_add_guest))
        // The guest's name is copied into stage 3, and with every part of the visit filled, save
        // becomes clickable.
        assertEquals("Grace Guest", main.findViewById<TextView>(R.id.third_stage_guest_content)!!.text.toString())
        assertTrue(main.findViewById<Button>(R.id.third_stage_create_guest)!!.isClickable)
    }

    @Test
    fun registersAVisitorInThreeStages() {
        seed() // no visit yet
        open()
        facility(1)
        fillNewVisit()
        // Saves the visit; the wait below looks for the save's confirmation text.
        StandIns.click(main, R.id.third_stage_create_guest)
        // the main screen's own pop-up may still be up: the save's is the one that replaces it
        StandIns.await { message() == "Visit successfully saved" }

        // listed for today at that facility
        listToday()
        // The visit created above covers today at the chosen facility, so it is the only row.
        assertEquals(listOf("Grace Guest"), names())
    }

    /** An expired session met by the list's reload after a save signs in again and reloads the list: the visit is saved once. */
    @Test
    fun anExpiredSessionOnTheReloadAfterASaveSavesTheVisitOnce() {
        seed() // no visit yet
        open()
        facility(1)
        fillNewVisit()
        StandIns.settle() // the list's first loads are over: the next list request is the reload after the save
        // Set only after settle, so the 401 meets the reload after the save rather than one of the
        // list's earlier loads.
        StandIns.fail("GET", "/v2/visitor", 401)
        StandIns.click(main, R.id.third_stage_create_guest)
        // The list shows again once the session is renewed and the reload is repeated.
        StandIns.await { main.findViewById<View>(R.id.first_stage_rv_external_visits)!!.visibility == View.VISIBLE }
        // Lets every remaining request finish, so a repeated save would already be stored before
        // counting.
        StandIns.settle()
        // Reads the collection back: exactly one visitor means the save was not sent again along
        // with the retried reload.
        assertEquals(1, org.json.JSONObject(StandIns.control("GET", "/_standin/data/externalvisits")).getJSONArray("visitors").length())
    }

    @Test
    fun listsTheFacilitysVisitsOfTheDatesNewestFirst() {
        // Older runs from yesterday to tomorrow and Newer is today only, both at headquarter 1.
        // Later starts in three days and Elsewhere is at headquarter 2, so neither is listed for
        // today at this facility.
        seed(visitor(1, "Older", -1, 1), visitor(2, "Newer", 0, 0), visitor(3, "Later", 3, 4), visitor(4, "Elsewhere", 0, 0, hq = 2))
        open()
        facility(1)
        listToday()
        // Newer started today and Older yesterday, so the later start is listed first.
        assertEquals(listOf("Newer", "Older"), names())
        // the responsible person has no second last name: the name shows without it
        assertEquals("Ana Main", list().getChildAt(0).findViewById<TextView>(R.id.lbl_complete_name_manager_external_visit).text.toString())
    }

    @Test
    fun editsDeletesAndGrantsAccess() {
        // One visit from today to tomorrow, so the default filter of today lists it.
        seed(visitor(1, "Grace Guest", 0, 1))
        open()
        facility(1)
        listToday()
        // details, then edit the reason
        tap(list().getChildAt(0))
        assertEquals("Grace Guest", main.findViewById<TextView>(R.id.name_content)!!.text.toString())
        assertEquals("Ana Main", main.findViewById<TextView>(R.id.host_content)!!.text.toString())
        // Edit opens stage 3 filled with the visit; the person field already holds the responsible
        // person's name.
        StandIns.click(main, R.id.edit_button_second_stage)
        assertEquals("Ana Main", main.findViewById<TextView>(R.id.third_stage_input_collaborator_to_search)!!.text.toString())
        StandIns.type(main, R.id.third_stage_reason_entry, "Maintenance")
        StandIns.click(main, R.id.third_stage_create_guest)
        StandIns.await { message() == "Visit successfully updated" }
        listToday()
        // The list reloaded after the update shows the new reason.
        list().getChildAt(0).let { assertEquals("Maintenance", it.findViewById<TextView>(R.id.lbl_reason_external_visit).text.toString()) }

        // chatbot access granted
        tap(list().getChildAt(0))
        // The update button on stage 2 asks for confirmation in a pop-up, and its access button
        // grants the access.
        StandIns.click(main, R.id.update_button_second_stage)
        tap(popupView().findViewById<Button>(R.id.confirm_access_btn_access))
        StandIns.await { message() == "Access successfully updated" }
        listToday()
        tap(list().getChildAt(0))
        // Reopened from the reloaded list, the guest field reads (Access) once access has been
        // granted.
        assertEquals("(Access)", main.findViewById<TextView>(R.id.guest_content)!!.text.toString())

        // deleted
        StandIns.click(main, R.id.delete_button_second_stage)
        // Delete asks first; yes in its pop-up removes the visit.
        tap(popupView().findViewById<Button>(R.id.delete_visit_btn_yes))
        StandIns.await { message() == "Visit successfully deleted" }
        listToday()
        // The only visit is gone, so the list shows its no-data layout.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.no_data_layout_external_visits)!!.visibility)
    }

    @Test
    fun theVisitorsDataIsRequiredAndItsEmailChecked() {
        open()
        facility(1)
        StandIns.click(main, R.id.btn_create_new_visit)
        StandIns.click(main, R.id.third_stage_btn_add_guest)
        val guest = popupView()
        val add = guest.findViewById<Button>(R.id.add_guest_btn_add_guest)
        guest.findViewById<EditText>(R.id.entry_add_gues_complete_name).setText("Grace Guest")
        guest.findViewById<EditText>(R.id.entry_add_gues_company).setText("Acme")
        guest.findViewById<EditText>(R.id.entry_add_gues_phone_number).setText("5512345678")
        // An email without an at sign marks its field red and keeps add off, even though the other
        // fields are filled.
        guest.findViewById<EditText>(R.id.entry_add_gues_email).setText("grace.example.com")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(R.drawable.stk_textfield_red, shadowOf(guest.findViewById<View>(R.id.layout_add_gues_email).background).createdFromResId)
        assertFalse(add.isClickable)
        guest.findViewById<EditText>(R.id.entry_add_gues_email).setText("grace@example.com")
        // With the email fixed, a five-digit phone still keeps add off.
        guest.findViewById<EditText>(R.id.entry_add_gues_phone_number).setText("55123")
        assertFalse(add.isClickable)
        // All four fields are valid only now, and add turns clickable.
        guest.findViewById<EditText>(R.id.entry_add_gues_phone_number).setText("5512345678")
        assertTrue(add.isClickable)
        tap(add)
        // the visit itself still lacks place, reason, person and dates
        assertFalse(main.findViewById<Button>(R.id.third_stage_create_guest)!!.isClickable)
        typeKeys(R.id.third_stage_place_entry, "Lobby")
        typeKeys(R.id.third_stage_reason_entry, "Audit")
        pickDate(R.id.third_stage_btn_start_date, 0)
        pickDate(R.id.third_stage_btn_end_date, 1)
        // Place, reason and dates are set, but no responsible person is picked, so save stays off.
        assertFalse(main.findViewById<Button>(R.id.third_stage_create_guest)!!.isClickable)
    }

    @Test
    fun theDateFilterKeepsItsEndAfterItsStart() {
        // Today covers only today, and Later runs from three to four days on.
        seed(visitor(1, "Today", 0, 0), visitor(2, "Later", 3, 4))
        open()
        facility(1)
        pickDate(R.id.filter_btn_start_date, 3)
        // the end (today) was before the new start: dropped, nothing to apply
        assertEquals("", main.findViewById<TextView>(R.id.filter_content_end_date)!!.text.toString())
        assertFalse(main.findViewById<Button>(R.id.filter_btn_apply)!!.isClickable)
        // An end four days on follows the new start, so apply turns clickable again.
        pickDate(R.id.filter_btn_end_date, 4)
        assertTrue(main.findViewById<Button>(R.id.filter_btn_apply)!!.isClickable)
        listToday()
        // Only Later overlaps days three to four; Today lies before them.
        assertEquals(listOf("Later"), names())
    }
}
