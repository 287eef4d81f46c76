/*
 * Robolectric tests of the Vaccination screen inside MainActivity. openVaccination signs in, lets
 * the first screen settle and opens Vaccination through the drawer listener. The helpers then fill
 * the form as a user would: choose picks a row from a pop-up list, pickToday accepts the date
 * dialog, pickImage feeds an image result and confirm opens the details pop-up. Each test finally
 * checks both the screen and the backend data read through backend().
 */
package com.braravia.resilient.digital.modules.vaccination

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.DatePicker
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.StandIns.tap
import com.braravia.resilient.digital.modules.main.MainActivity
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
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
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class VaccinationFmntTest {

    /**
     * This is set only by openVaccination, so every test must call that before text, visible or
     * the pick helpers.
     */
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        StandIns.reset()
        // the app keeps its Room database in a static; each test has a new device
        AppDatabase.destroyInstance()
    }

    /** Signs in as the main employee, then opens Vaccination from the drawer. */
    private fun openVaccination() {
        main = Robolectric.buildActivity(MainActivity::class.java, StandIns.signIn("employee.main@example.com")).setup().get()
        StandIns.settle() // the passport, the first screen, has its answers before the test leaves it
        val drawer = main.findViewById<NavigationView>(R.id.nav_view)!!
        // Calls the navigation listener directly with the menu item instead of tapping the drawer.
        main.onNavigationItemSelected(drawer.menu.findItem(R.id.vaccinationFmnt))
        // The applications label gets text only once the screen has loaded, so it serves as the
        // ready signal.
        StandIns.await { main.findViewById<TextView>(R.id.lbl_vaccination_applications)?.text?.isNotEmpty() == true }
    }

    private fun text(id: Int) = main.findViewById<TextView>(id)!!.text.toString()

    /**
     * The !! throws if the view is absent, so this checks visibility only for views in the current
     * layout.
     */
    private fun visible(id: Int) = main.findViewById<View>(id)!!.visibility == View.VISIBLE

    /**
     * Returns the latest pop-up only while it is showing, so a dismissed one reads as null.
     */
    private fun popup(): PopupWindow? = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }

    /** Opens a field's options pop-up and picks the row that reads [option]. */
    private fun choose(field: Int, option: String) {
        StandIns.click(main, field)
        // The options list is filled after an asynchronous load, so the helper waits for its
        // adapter before reading rows.
        StandIns.await { popup()?.contentView?.findViewById<RecyclerView>(R.id.rv_vaccination_places)?.adapter != null }
        val list = popup()!!.contentView.findViewById<RecyclerView>(R.id.rv_vaccination_places)!!
        // Without a measure and layout the RecyclerView creates no children and childCount stays
        // 0. The fixed 800 by 1600 size means only rows that fit there are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 1600)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.lbl_place_vaccination_description).text == option }
        row.performClick()
        // Clicking the row only selects it. The pop-up's select button applies the choice to the
        // field.
        tap(popup()!!.contentView.findViewById(R.id.btn_select_vaccionation_place)!!)
    }

    /** Accepts the date picker on today. */
    private fun pickToday() {
        StandIns.click(main, R.id.vaccination_date_layout)
        // The cast fails the test if the latest dialog is not an AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val today = Calendar.getInstance()
        // Calendar.MONTH is zero-based, and so is the month argument of DatePicker.updateDate, so
        // the value passes through unchanged.
        dialog.findViewById<DatePicker>(R.id.datePickerBirth)!!.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /** Picks an image in the chooser the app opens, as the gallery would hand it back. */
    private fun pickImage(trigger: Int) {
        StandIns.click(main, trigger)
        // The click must have started an activity for result. Its intent is handed back below so
        // the result reaches the same request.
        val chooser = shadowOf(main).nextStartedActivityForResult
        val image = Uri.parse("content://media/external/images/media/7")
        // Registering the stream lets the app open this content URI and read the bytes of the test
        // resource.
        shadowOf(main.contentResolver).registerInputStream(image, javaClass.getResourceAsStream("/vaccination/evidence.png"))
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(image))
    }

    private fun confirm(): View {
        StandIns.click(main, R.id.btn_register_vaccine)
        StandIns.await { popup()?.contentView?.findViewById<View>(R.id.btn_details_save) != null }
        return popup()!!.contentView
    }

    /**
     * Returns the backend's raw response body for the path, used to check what was stored.
     */
    private fun backend(path: String): String = StandIns.control("GET", path)

    @Test
    fun registersADoseWithPlaceTypeDateAndEvidence() {
        openVaccination()
        assertTrue(visible(R.id.register_vaccine_layout))
        choose(R.id.vaccination_place_layout, "Hospital General")
        StandIns.await { text(R.id.lbl_vaccination_place_content) == "Hospital General" }
        choose(R.id.vaccine_type_layout, "Vaccine A")
        StandIns.await { text(R.id.lbl_vaccine_type_content) == "Vaccine A" }
        pickToday()
        pickImage(R.id.vaccination_evidence_layout)
        // The evidence label fills in only after the image is processed, showing a name ending in
        // .jpg.
        StandIns.await { text(R.id.lbl_vaccination_evidence_content).endsWith(".jpg") }

        val confirmation = confirm()
        assertEquals("Hospital General", confirmation.findViewById<TextView>(R.id.lbl_place_datail_content).text.toString())
        assertEquals(View.VISIBLE, confirmation.findViewById<View>(R.id.lbl_application_evidence_content).visibility)
        tap(confirmation.findViewById(R.id.btn_details_save)!!)

        StandIns.await { text(R.id.lbl_vaccination_applications).startsWith("Vaccine A") }
        assertTrue(text(R.id.lbl_vaccination_applications).contains("Hospital General"))
        // The text "evidence":" matches only a string value. The next test uses "evidence":null to
        // tell a dose without evidence apart.
        assertTrue(backend("/v2/vaccine/employee/1001/applications?fetch=application").contains("\"evidence\":\""))
        // the first of two doses leaves the scheme open: no booster yet
        assertTrue(!visible(R.id.btn_add_booster) && visible(R.id.btn_add_certificate))
    }

    @Test
    fun aDoseWithoutEvidenceIsSavedAndTheCertificateCanBeAddedLater() {
        openVaccination()
        assertTrue(visible(R.id.btn_schedule_appointment))
        choose(R.id.vaccination_place_layout, "Hospital General")
        choose(R.id.vaccine_type_layout, "Vaccine B")
        pickToday()
        val confirmation = confirm()
        // With no image picked, the confirmation hides the evidence row.
        assertEquals(View.GONE, confirmation.findViewById<View>(R.id.lbl_application_evidence_content).visibility)
        tap(confirmation.findViewById(R.id.btn_details_save)!!)
        StandIns.await { visible(R.id.btn_add_certificate) }
        // the one dose of Vaccine B completes the scheme: the booster is offered and no appointment any more
        StandIns.await { visible(R.id.btn_add_booster) }
        assertTrue(!visible(R.id.btn_schedule_appointment))
        assertTrue(backend("/v2/vaccine/employee/1001/applications?fetch=application").contains("\"evidence\":null"))

        pickImage(R.id.btn_add_certificate)
        // Adding the certificate later turns the stored evidence from null into a string.
        StandIns.await { backend("/v2/vaccine/employee/1001/applications?fetch=application").contains("\"evidence\":\"") }
    }

    @Test
    fun aCompleteSchemeTakesABoosterAndItsCertificate() {
        // The seeded date must use the app's format for the profile language: month first for
        // "en", day first otherwise. Locale.ENGLISH keeps the digits plain.
        val english = SharedPreferencesUtils.getProfileData("language") == "en"
        val before = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -200) }.time
        val day = SimpleDateFormat(if (english) "MM-dd-yyyy" else "dd-MM-yyyy", Locale.ENGLISH).format(before)
        // One of one required applications, dated 200 days back, gives a complete scheme before
        // the screen opens.
        StandIns.control("POST", "/v2/vaccine/employees/1001/application",
            """{"applicationDate":"$day","applicationNumber":1,"applicationPlaceName":"Hospital General","idVaccineType":2,"requiredApplications":1}""")
        openVaccination()
        StandIns.await { visible(R.id.btn_add_booster) }
        // With the scheme complete, the register form starts hidden and the booster button is
        // shown.
        assertTrue(!visible(R.id.register_vaccine_layout))

        StandIns.click(main, R.id.btn_add_booster)
        // The booster form reuses the register layout but leaves out the place field.
        assertTrue(visible(R.id.register_vaccine_layout) && !visible(R.id.vaccination_place_layout))
        choose(R.id.vaccine_type_layout, "Vaccine A")
        pickToday()
        tap(confirm().findViewById(R.id.btn_details_save)!!)
        StandIns.await { text(R.id.lbl_vaccination_boosters).contains("Vaccine A") }

        pickImage(R.id.btn_booster_certificate)
        // Booster evidence is checked on the booster path, apart from the applications path.
        StandIns.await { backend("/v3/vaccine/employees/1001/booster").contains("\"evidence\":\"") }
    }
}
