package com.braravia.resilient.digital.modules.vaccination_schedule

import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.StandIns.tap
import com.braravia.resilient.digital.modules.main.MainActivity
import com.braravia.resilient.digital.utilities.storage.AppDatabase
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class VaccinationScheduleFmntTest {

    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        StandIns.reset()
        // the app keeps its Room database in a static; each test has a new device
        AppDatabase.destroyInstance()
        main = Robolectric.buildActivity(MainActivity::class.java, StandIns.signIn("employee.main@example.com")).setup().get()
        StandIns.settle() // the passport, the first screen, has its answers before the test leaves it
        // Vaccination from the drawer, then its appointment button
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view)!!.menu.findItem(R.id.vaccinationFmnt))
        // the screen loads its applications, boosters and last reservation in turn: let them answer (progress gone)
        StandIns.await { visible(R.id.btn_schedule_appointment) && ShadowDialog.getLatestDialog()?.isShowing != true }
        StandIns.click(main, R.id.btn_schedule_appointment)
        StandIns.await { main.findViewById<View>(R.id.main_schedule_layout)?.visibility == View.VISIBLE }
    }

    private fun text(id: Int) = main.findViewById<TextView>(id)!!.text.toString()

    /**
     * Unlike the vaccination test, a view that is missing counts as not visible here instead of
     * throwing.
     */
    private fun visible(id: Int) = main.findViewById<View>(id)?.visibility == View.VISIBLE

    private fun popup(): PopupWindow? = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }

    private fun row(list: RecyclerView, label: String): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 1600)
        // first() throws NoSuchElementException when no row reads [label].
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.lbl_place_vaccination_description).text == label }
    }

    /** Picks a module in the location pop-up, then an hour among the periods it offers today. */
    private fun chooseModuleAndHour(module: String, hour: String) {
        // Waiting for any earlier pop-up to close makes popup() below return the new one.
        StandIns.await { popup() == null }
        StandIns.click(main, R.id.location_schedule_layout)
        StandIns.await { popup()?.contentView?.findViewById<RecyclerView>(R.id.rv_vaccination_places)?.adapter != null }
        row(popup()!!.contentView.findViewById(R.id.rv_vaccination_places)!!, module).performClick()
        tap(popup()!!.contentView.findViewById(R.id.btn_select_vaccionation_place)!!)
        StandIns.await { text(R.id.lbl_location_schedule_content) == module && main.findViewById<RecyclerView>(R.id.rv_hours)!!.adapter != null }
        row(main.findViewById(R.id.rv_hours)!!, hour).performClick()
    }

    private fun lastReservation(): String = StandIns.control("GET", "/v2/vaccine/employee/1001/applications?fetch=reservation")

    @Test
    fun booksEditsAndCancelsAnAppointment() {
        chooseModuleAndHour("Module A", "09:00 - 10:00")
        StandIns.click(main, R.id.btn_vaccination_schedule)
        StandIns.await { visible(R.id.main_details_schedule_layout) }
        assertEquals("Module A", text(R.id.lbl_location_detail_content))
        assertTrue(text(R.id.lbl_hour_schedule_content).startsWith("09:00"))

        // The edit replaces the adapter. Keeping the old one lets the wait tell the new list
        // apart.
        val booked = main.findViewById<RecyclerView>(R.id.rv_hours)!!.adapter
        StandIns.click(main, R.id.btn_edit_schedule)
        // the edit loads the modules and the reservation's periods at once, and each answer sets the
        // booked hour again: let both land before picking another hour
        StandIns.await { visible(R.id.main_schedule_layout) && main.findViewById<RecyclerView>(R.id.rv_hours)!!.adapter.let { it !== booked && it?.itemCount == 2 } }
        // A late answer would set the booked hour again and undo the pick below.
        StandIns.settle()
        row(main.findViewById(R.id.rv_hours)!!, "10:00 - 11:00").performClick()
        StandIns.click(main, R.id.btn_vaccination_schedule)
        StandIns.await { visible(R.id.main_details_schedule_layout) && text(R.id.lbl_hour_schedule_content).startsWith("10:00") }
        // The reservation stores the start as a date plus " 10:00:00".
        assertTrue(lastReservation().contains(" 10:00:00\""))

        assertTrue(visible(R.id.btn_cancel_appoiment))
        StandIns.click(main, R.id.btn_cancel_appoiment)
        StandIns.await { StandIns.shown(main) == R.id.vaccinationFmnt }
        // Cancelling leaves the reservation's data null.
        assertTrue(lastReservation().contains("\"data\":null"))
    }

    @Test
    fun aBookingForAPeriodThatFilledMeanwhileIsRefused() {
        chooseModuleAndHour("Module B", "09:00 - 10:00")
        // another employee takes the module's only place in that hour first
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())
        // Employee 1002 books the same 09:00–10:00 slot today, so this test's booking finds no
        // place left.
        StandIns.control("PUT", "/v2/vaccine/schedule/appointment",
            """{"idEmployee":1002,"idVaccineModuleSchedule":21,"startDate":"$today 09:00:00","endDate":"$today 10:00:00","application":1}""")

        StandIns.click(main, R.id.btn_vaccination_schedule)
        // A refused booking shows a pop-up, keeps the form open and saves no reservation.
        StandIns.await { StandIns.popup(main) != null }
        assertTrue(visible(R.id.main_schedule_layout))
        assertTrue(lastReservation().contains("\"data\":null"))
    }

    /** An appointment that was due yesterday and never confirmed shows the reminder to book another date. */
    @Test
    fun aPassedUnconfirmedAppointmentShowsTheReminder() {
        // 86_400_000 ms is 24 × 60 × 60 × 1000, one day back.
        val yesterday = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date(System.currentTimeMillis() - 86_400_000))
        StandIns.control("PUT", "/v2/vaccine/schedule/appointment",
            """{"idEmployee":1001,"idVaccineModuleSchedule":11,"startDate":"$yesterday 09:00:00","endDate":"$yesterday 10:00:00","application":1}""")
        // the screen opened with no appointment: back to Vaccination from the drawer, then its appointment button again
        StandIns.settle()
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view)!!.menu.findItem(R.id.vaccinationFmnt))
        StandIns.await { visible(R.id.btn_schedule_appointment) && ShadowDialog.getLatestDialog()?.isShowing != true }
        StandIns.click(main, R.id.btn_schedule_appointment)
        StandIns.await { visible(R.id.main_details_schedule_layout) }
        assertTrue(visible(R.id.reminder_schedule_layout))
    }
}
