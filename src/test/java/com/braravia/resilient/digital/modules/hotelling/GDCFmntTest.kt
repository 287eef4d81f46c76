package com.braravia.resilient.digital.modules.hotelling

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.components.SeatsMapComponent
import com.braravia.resilient.digital.modules.hotelling.gdc.GDCFmnt
import com.braravia.resilient.digital.modules.hotelling.gdc.TimeFormatComparator
import com.braravia.resilient.digital.modules.login.LoginActy
import com.braravia.resilient.digital.modules.main.MainActivity
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class GDCFmntTest {

    private lateinit var main: MainActivity
    private lateinit var controller: ActivityController<MainActivity>
    private val today = LocalDate.now().toString()

    @Before
    fun setUp() {
        // a spinner tells its listener of a new selection when it is next laid out, as on a device,
        // not at once inside setSelection (Robolectric's default): the lunch spinners hold
        // placeholders until the hours they offer are known, and are laid out only once shown
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        StandIns.reset()
    }

    @After
    fun tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    /** Signs in as the main employee, then opens the drawer's hotelling item. */
    private fun openHotelling() {
        val login = Robolectric.buildActivity(LoginActy::class.java).setup().get()
        StandIns.await { SharedPreferencesUtils.getProfileData("firstTime") == "false" }
        StandIns.type(login, R.id.input_username, "employee.main@example.com")
        StandIns.click(login, R.id.button_login)
        StandIns.await { login.findViewById<View>(R.id.layout_password_complete).visibility == View.VISIBLE }
        StandIns.type(login, R.id.input_password, "Passw0rd!")
        StandIns.click(login, R.id.button_login)
        // the login may ask for permissions first: the main screen is among the screens it starts
        StandIns.await { generateSequence { shadowOf(login).nextStartedActivity }.any { it.component?.className == MainActivity::class.java.name } }

        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        StandIns.settle() // the passport, the first screen, has its answers before the test leaves it
        main.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.hotellingFmnt, 0)
        // the headquarters reach the facility spinner once the reservations are read
        StandIns.await { (main.findViewById<Spinner>(R.id.spinner_facilities)?.adapter?.count ?: 0) > 1 }
    }

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    private fun spinner(id: Int) = main.findViewById<Spinner>(id)!!
    private fun text(id: Int) = main.findViewById<TextView>(id)!!.text.toString()
    /** A text of the first reservation card (the booking form has views of the same ids). */
    private fun card(id: Int) = main.findViewById<RecyclerView>(R.id.recyclerView_seats_selected)!!.getChildAt(0)!!.findViewById<TextView>(id)!!.text.toString()
    private fun visible(id: Int) = main.findViewById<View>(id)?.isShown == true
    private fun popup(): String? = StandIns.popup(main)

    private fun choose(id: Int, position: Int) {
        spinner(id).setSelection(position)
        settle()
    }

    private fun clickRow(recyclerId: Int, index: Int) {
        settle()
        main.findViewById<RecyclerView>(recyclerId)!!.getChildAt(index)!!.performClick()
    }

    private fun rows(recyclerId: Int) = settle().let { main.findViewById<RecyclerView>(recyclerId)?.childCount ?: 0 }

    /**
     * New reservation → the first headquarter → hours or days (and lunch time, first refused when it ends
     * as it starts, then corrected) → the areas of the free seats.
     */
    private fun searchSeats(forHours: Boolean, lunchTime: Boolean = false, lunchRefusedFirst: Boolean = false) {
        StandIns.click(main, R.id.button_hotelling_next)
        choose(R.id.spinner_facilities, 1)
        StandIns.click(main, if (forHours) R.id.layout_for_hours else R.id.layout_for_days)
        if (forHours) choose(R.id.spinner_end_time, 12) // 8:00 am (the headquarter's entry time) to 9:00 am
        // the lunch row stands on this step, under the times
        if (lunchTime) StandIns.click(main, R.id.layout_lunch_time)
        if (lunchRefusedFirst) {
            choose(R.id.spinner_end_lunchtime, 0)
            StandIns.click(main, R.id.button_hotelling_next)
            StandIns.await { popup() == "Seleccione una hora válida" }
            choose(R.id.spinner_end_lunchtime, 1)
        }
        StandIns.click(main, R.id.button_hotelling_next)
        StandIns.await { rows(R.id.recyclerView_areas_hotelling) > 0 }
    }

    /** The reservation cards on the booking screen, read back from the backend. */
    private fun awaitCards(count: Int) = StandIns.await {
        if (count == 0) visible(R.id.layout_no_seats_selected)
        else visible(R.id.layout_seats_selected) && rows(R.id.recyclerView_seats_selected) == count
    }

    @Test
    fun booksADeskByHoursWithLunchTime() {
        openHotelling()
        assertTrue(visible(R.id.layout_no_seats_selected))
        searchSeats(forHours = true, lunchTime = true)
        clickRow(R.id.recyclerView_areas_hotelling, 0)
        assertEquals("Floor 1 - Open space", text(R.id.textView_desc_area))
        StandIns.await { rows(R.id.recyclerView_workstations) == 2 }
        clickRow(R.id.recyclerView_workstations, 1)
        assertTrue(main.findViewById<Button>(R.id.button_hotelling_next)!!.isEnabled)
        StandIns.click(main, R.id.button_hotelling_next)

        StandIns.await { popup() == "Assigned seat" }
        awaitCards(1)
        assertEquals("1B", text(R.id.textView_id_assigned_seat))
        assertEquals("Floor 1 - Open space", text(R.id.textView_area_description))
        assertTrue(visible(R.id.textview_lunchtime))
        assertTrue(visible(R.id.button_extend_reservation))
    }

    @Test
    fun aRefusedLunchTimeKeepsTheFormOnItsStep() {
        openHotelling()
        searchSeats(forHours = true, lunchTime = true, lunchRefusedFirst = true)
        clickRow(R.id.recyclerView_areas_hotelling, 0)
        StandIns.await { rows(R.id.recyclerView_workstations) == 2 }
    }

    /** An end time no later than the start leaves lunch no hour to offer: with lunch on, going on asks for a valid hour. */
    @Test
    fun lunchTimeWithNoHoursBetweenStartAndEndAsksForAValidHour() {
        openHotelling()
        StandIns.click(main, R.id.button_hotelling_next)
        choose(R.id.spinner_facilities, 1)
        StandIns.click(main, R.id.layout_for_hours)
        choose(R.id.spinner_end_time, 0) // 8:00 am to 8:00 am: both lunch spinners hold one empty entry
        StandIns.click(main, R.id.layout_lunch_time)
        StandIns.click(main, R.id.button_hotelling_next)
        StandIns.await { popup() == "Seleccione una hora válida" }
    }

    @Test
    fun booksADeskByDays() {
        openHotelling()
        searchSeats(forHours = false)
        clickRow(R.id.recyclerView_areas_hotelling, 1)
        StandIns.await { rows(R.id.recyclerView_workstations) == 1 }
        clickRow(R.id.recyclerView_workstations, 0)
        StandIns.click(main, R.id.button_hotelling_next)

        awaitCards(1)
        assertEquals("2A", text(R.id.textView_id_assigned_seat))
        // a booking of whole days cannot be extended
        assertTrue(!visible(R.id.button_extend_reservation))
    }

    @Test
    fun seatsMapOpensForTheChosenArea() {
        openHotelling()
        searchSeats(forHours = false)
        clickRow(R.id.recyclerView_areas_hotelling, 0)
        StandIns.click(main, R.id.layout_see_map_area)
        settle()

        val map = main.supportFragmentManager.findFragmentByTag("SeatMapArea") as SeatsMapComponent
        assertEquals("Headquarters", map.requireView().findViewById<TextView>(R.id.id_gdc_map_area).text.toString())
        assertEquals("Floor 1 - Open space", map.requireView().findViewById<TextView>(R.id.id_cds_map_area).text.toString())
        assertEquals("https://cdn.app.example/hotelling/maps/hq-floor-1.png", map.urlMap_assigned)

        // the phone turned with the map up: the screen is made again, with the map's sheet
        controller.recreate()
        settle()
        assertTrue(controller.get().supportFragmentManager.findFragmentByTag("SeatMapArea") is SeatsMapComponent)
    }

    @Test
    fun extendsThenReleasesAReservation() {
        StandIns.control("POST", "/v3/hotelling/reservation?idEmployee=1001&idHeadquarter=1&type=hours&idWorkstation=101",
            """{"from":"$today 08:00","until":"$today 09:00"}""")
        openHotelling()
        awaitCards(1)
        val endBefore = card(R.id.textView_end)

        StandIns.click(main, R.id.button_extend_reservation)
        StandIns.await { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        val extend = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView
        extend.findViewById<Spinner>(R.id.spinner_hours)!!.setSelection(1)
        settle()
        extend.findViewById<Button>(R.id.button_extend)!!.performClick()
        StandIns.await { popup() == "Hotelling reservation extended" }
        StandIns.await { rows(R.id.recyclerView_seats_selected) == 1 && card(R.id.textView_end) != endBefore }

        StandIns.click(main, R.id.btn_release_seat)
        StandIns.await { popup() == "Release seat success" }
        awaitCards(0)
    }

    @Test
    fun aRefusedReservationShowsTheBackendsReason() {
        // a booking of the whole day already held by the employee on another floor
        StandIns.control("POST", "/v3/hotelling/reservation?idEmployee=1001&idHeadquarter=1&type=days&idWorkstation=201",
            """{"from":"$today","until":"$today"}""")
        openHotelling()
        awaitCards(1)
        searchSeats(forHours = false)
        clickRow(R.id.recyclerView_areas_hotelling, 0)
        StandIns.await { rows(R.id.recyclerView_workstations) == 2 }
        clickRow(R.id.recyclerView_workstations, 0)
        StandIns.click(main, R.id.button_hotelling_next)

        StandIns.await { popup() == "Error hotelling reservation exists" }
        assertTrue(!main.findViewById<Button>(R.id.button_hotelling_next)!!.isEnabled)
    }

    @Test
    fun timeFormatComparatorKeepsTheListsOrder() {
        val times = mutableListOf("9:55 am", "10:00 am", "12:00 pm", "1:05 pm", "8:00 am")
        times.sortWith(TimeFormatComparator("HH:mm"))
        assertEquals(listOf("9:55 am", "10:00 am", "12:00 pm", "1:05 pm", "8:00 am"), times)
    }
}
