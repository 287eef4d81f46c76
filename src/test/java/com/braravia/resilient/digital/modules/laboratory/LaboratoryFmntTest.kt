/*
 * Robolectric tests for the laboratory report and the health history, run inside a MainActivity
 * that is signed in during setUp. A test reaches a screen through open, which fires the drawer
 * item and waits until StandIns.shown reports that destination. The report is then driven stage by
 * stage: first a test type and its answers, then a date and place through dateAndPlace, then the
 * acceptance in a popup window through confirm. The enabled state of the next button is the main
 * check of whether a stage still lacks answers. Results are read back from AppData.shared, from
 * the rows of the health history, or from the popup text when the save is made to fail.
 */
package com.braravia.resilient.digital.modules.laboratory

import android.Manifest
import android.app.Activity
import androidx.appcompat.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.StandIns.tap
import com.braravia.resilient.digital.modules.main.MainActivity
import com.braravia.resilient.digital.models.AppData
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
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LaboratoryFmntTest {

    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        StandIns.reset()
        // The activity is built from the intent that StandIns.signIn returns, so every test starts
        // as the same signed-in employee.
        main = Robolectric.buildActivity(MainActivity::class.java, StandIns.signIn("employee.main@example.com")).setup().get()
        StandIns.settle() // the passport, the first screen, has its answers before the test leaves it
    }

    private fun open(item: Int) {
        // performIdentifierAction runs the same handler as tapping the drawer item. The wait is
        // needed because the fragment change does not land inside this call.
        main.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(item, 0)
        StandIns.await { StandIns.shown(main) == item }
    }

    private fun text(id: Int) = main.findViewById<TextView>(id)!!.text.toString()
    /**
     * The button is looked up on each call, so every assertion reads its current enabled state.
     */
    private fun next() = main.findViewById<Button>(R.id.button_laboratory_next)!!
    private fun popup(): String? = StandIns.popup(main)

    /** Opens the report, waits for its labels and the scheduled test. */
    private fun openReport() {
        open(R.id.laboratoryFmnt)
        StandIns.await { main.findViewById<View>(R.id.scheduled_area)?.visibility == View.VISIBLE }
    }

    /** Second stage: today's date from the picker and a place typed in. */
    private fun dateAndPlace(place: String) {
        StandIns.click(main, R.id.button_laboratory_next)
        StandIns.click(main, R.id.button_add_departure_laboratory)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        StandIns.type(main, R.id.input_location_test, place)
    }

    private fun confirm() {
        // The window is read only once it is showing. Read earlier, latestPopupWindow could be
        // null or an older window.
        StandIns.await { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        tap(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView.findViewById<Button>(R.id.btn_acept))
    }

    /**
     * Locale.US keeps the digits plain ASCII whatever the default locale is, matching the form of
     * the testDate fields built below.
     */
    private fun today() = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    @Test
    fun reportsAPcrTestWithEvidenceAndGoesOn() {
        openReport()
        assertEquals("28-12-2026", text(R.id.scheduled_date))
        StandIns.click(main, R.id.check_pcr)
        StandIns.click(main, R.id.button_yes)
        // the evidence picked from the gallery
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        StandIns.click(main, R.id.button_upload_evidence)
        val image = Uri.parse("content://media/external/images/media/42")
        // A 4x4 PNG is registered as the content behind the URI, so the fragment can open a stream
        // on it. The label then shows the URI's last segment, 42, followed by .jpg.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(main.contentResolver).registerInputStream(image, png.toByteArray().inputStream())
        // The result is delivered to the very intent the fragment started, with RESULT_OK and the
        // image URI as its data.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(image))
        assertEquals("42.jpg", text(R.id.textView_url_evidence))
        assertTrue(next().isEnabled)

        dateAndPlace("Central Lab")
        assertTrue(next().isEnabled)
        StandIns.click(main, R.id.button_laboratory_next)
        confirm()

        StandIns.await { StandIns.shown(main) == R.id.questResultFmnt }
        // Answering yes to PCR stores the questionnaire type PCR with status positive.
        assertEquals("PCR", AppData.shared.recommendationsQuestionnaireType)
        assertEquals("positive", AppData.shared.recommendationsStatus)
        // the result screen has its recommendations before the history replaces it
        StandIns.await { main.findViewById<WebView>(R.id.webView_recommendations)?.let { shadowOf(it).lastLoadData } != null }

        // the stored report is in the health history
        open(R.id.healthHistoryFmnt)
        StandIns.await { main.findViewById<RecyclerView>(R.id.rv_histories)?.visibility == View.VISIBLE }
        val rows = main.findViewById<RecyclerView>(R.id.rv_histories)!!
        // Laid out by hand so that getChildAt finds the rows.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        assertEquals(1, rows.adapter!!.itemCount)
        assertEquals("Test result", rows.getChildAt(0).findViewById<TextView>(R.id.lbl_status).text.toString())
        // The detail is the test type and its result joined with no space between them.
        assertEquals("Test pcrpositive", rows.getChildAt(0).findViewById<TextView>(R.id.lbl_first_detail_content).text.toString())
    }

    @Test
    fun eachTestTypeNeedsItsAnswers() {
        openReport()
        StandIns.click(main, R.id.check_pcr)
        assertFalse(next().isEnabled)
        StandIns.click(main, R.id.button_no)
        assertTrue(next().isEnabled)

        // serology: IgG, IgM and the kind of test
        StandIns.click(main, R.id.check_serology)
        // Checking serology unchecks PCR, so only one test type stays chosen.
        assertFalse(main.findViewById<CheckBox>(R.id.check_pcr)!!.isChecked)
        assertFalse(next().isEnabled)
        StandIns.click(main, R.id.button_yes_IGG)
        StandIns.click(main, R.id.button_no_IGM)
        assertFalse(next().isEnabled)
        val kinds = main.findViewById<RecyclerView>(R.id.testTypeTbl)!!
        // Laid out by hand so that getChildAt(0) returns the first kind's row. Tapping it is the
        // last answer serology needs.
        kinds.measure(0, 0); kinds.layout(0, 0, 1000, 1000)
        tap(kinds.getChildAt(0))
        assertTrue(next().isEnabled)

        StandIns.click(main, R.id.check_antigen)
        assertFalse(next().isEnabled)
        StandIns.click(main, R.id.button_no_antigen)
        assertTrue(next().isEnabled)
    }

    @Test
    fun aBlankPlaceIsRefused() {
        openReport()
        StandIns.click(main, R.id.check_pcr)
        StandIns.click(main, R.id.button_no)
        dateAndPlace("   ")
        // A place of spaces only counts as blank. The field gets the red background, checked
        // through the resource the drawable came from, and next stays disabled.
        assertEquals(R.drawable.stk_textfield_red, shadowOf(main.findViewById<View>(R.id.layout_location_test)!!.background).createdFromResId)
        assertFalse(next().isEnabled)
        // typed a key at a time: the first key after the blank entry only re-arms the field
        StandIns.type(main, R.id.input_location_test, "Central La")
        StandIns.type(main, R.id.input_location_test, "Central Lab")
        assertTrue(next().isEnabled)
    }

    @Test
    fun aFailedSaveKeepsTheReport() {
        openReport()
        StandIns.click(main, R.id.check_antigen)
        StandIns.click(main, R.id.button_yes_antigen)
        dateAndPlace("Central Lab")
        // The failure is set after the date and place and before the click, so it hits only the
        // save request. The report stays on laboratoryFmnt, with its answers.
        StandIns.fail("POST", "/employee/covidtest/", 500)
        StandIns.click(main, R.id.button_laboratory_next)
        confirm()
        // The test waits for any popup, then compares its text, so a wrong message shows up as a
        // clear mismatch.
        StandIns.await { popup() != null }
        assertEquals("Please try again", popup())
        assertEquals(R.id.laboratoryFmnt, main.findNavController(R.id.fragmentContainer).currentDestination?.id)
    }

    @Test
    fun healthHistoryListsThisMonthsEvents() {
        // A JSON template for one test, filled in by format. The first test is SEROLOGY dated
        // today with IgG and IgM both false, read as a negative serologic test. The second is a
        // PCR from a long-past month, so only one row is listed.
        val test = """{"idEmployeeCovidTest":%d,"idEmployee":1001,"lab":"Lab","labTypeTest":"%s","testDate":"%s","createdDate":"%s 10:00:00","pcr":%s,"serologyIGG":%s,"serologyIGM":%s,"serologyType":null,"antigen":null}"""
        val tests = listOf(test.format(1, "SEROLOGY", today(), today(), "null", "false", "false"),
            test.format(2, "PCR", "2020-01-15", "2020-01-15", "true", "null", "null"))
        // The laboratory data is replaced with no schedules and just these two tests before the
        // history opens.
        StandIns.control("PUT", "/_standin/data/laboratory", """{"schedules":{},"tests":[${tests.joinToString(",")}]}""")
        open(R.id.healthHistoryFmnt)
        StandIns.await { main.findViewById<RecyclerView>(R.id.rv_histories)?.visibility == View.VISIBLE }
        val rows = main.findViewById<RecyclerView>(R.id.rv_histories)!!
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        assertEquals(1, rows.adapter!!.itemCount)
        assertEquals("Test serologic negative", rows.getChildAt(0).findViewById<TextView>(R.id.lbl_first_detail_content).text.toString())
    }
}
