/*
 * Walks the self-assessment flow as a user would, from the CMS questionnaire through risks and
 * people at work to the result screen. It checks the answers held in AppData.shared, the backend
 * data read through StandIns.control, and the rendered recommendations. answerCovidQuestionnaire
 * leaves the app on the risks screen and answerRisks moves past it, so tests call them in that
 * order after SignedIn.main. view() and tapRow read the fragment current at call time, so most of
 * their calls follow a wait for the destination or view they need.
 */
package com.braravia.resilient.digital.modules.questionnaire

import android.content.DialogInterface
import android.os.Looper
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.modules.main.MainActivity
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The self-assessment screens (covid questionnaire, risks and travels, people at work, result) driven as a user does. */
@RunWith(RobolectricTestRunner::class)
class SelfAssessmentTest {

    /**
     * Reassigned by each test from SignedIn.main.
     */
    private lateinit var main: MainActivity

    /**
     * Resolves against the current navigation fragment each time it is called, so it follows
     * navigation; the !! calls fail the test if no fragment, view or id is found.
     */
    private fun view(id: Int): View = SignedIn.current(main)!!.requireView().findViewById(id)!!

    /** Taps row [position] of the list [listId] (inside the component [componentId] when given). */
    private fun tapRow(componentId: Int, listId: Int, position: Int) {
        // The list is looked up inside the component, because several components on one screen can
        // each hold a list with the same id.
        val list = view(componentId).findViewById<RecyclerView>(listId)!!
        // The row must be bound before it can be clicked; a position past the adapter's count
        // never satisfies the condition.
        StandIns.await { list.findViewHolderForAdapterPosition(position) != null }
        // Real time passes first, and then the main looper runs tasks posted up to 300 ms ahead,
        // so pending main-thread work settles before the click.
        Thread.sleep(250); shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * A synchronous call with execute(), using the tenant id from the profile data; both !! fail
     * the test when the body or the employee details are missing.
     */
    private fun employee() = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api
        .getEmployee(SharedPreferencesUtils.getProfileData("tenantId"), null).execute().body()!!.employeeDetails!!

    /** Answers the CMS questionnaire (a symptom or none, then the vaccination question) up to the risks screen. */
    private fun answerCovidQuestionnaire(symptom: Int) {
        // Navigates straight to the questionnaire instead of through the drawer.
        SignedIn.navigate(main, R.id.covidQuestFmntMain)
        StandIns.await { view(R.id.multiple_option_component).visibility == View.VISIBLE }
        // Done stays disabled until a row of the multiple-choice list is picked, and the next
        // assertion checks that one tap enables it.
        assertFalse(view(R.id.covidQuestDoneBtn).isEnabled)
        tapRow(R.id.multiple_option_component, R.id.recyclerView_multiple, symptom)
        assertTrue(view(R.id.covidQuestDoneBtn).isEnabled)
        StandIns.click(main, R.id.covidQuestDoneBtn)
        StandIns.await { view(R.id.unique_option_component).visibility == View.VISIBLE }
        // The second screen is a single-choice list; its first row is taken.
        tapRow(R.id.unique_option_component, R.id.recyclerView_unique, 0)
        StandIns.click(main, R.id.covidQuestDoneBtn)
        // The last Done leads to the risks destination, and the wait also needs that fragment's
        // view so answerRisks can find its buttons.
        StandIns.await { SignedIn.destination(main) == R.id.risksFmnt && SignedIn.current(main)?.view != null }
    }

    @Test
    fun covidQuestionnaireFromTheCmsLeadsToRisks() {
        main = SignedIn.main()
        answerCovidQuestionnaire(symptom = 3) // none of the above
        val details = AppData.shared.requestAddQuestionnaireAnswers!!.details!!
        // Each detail maps question keys to answers; flattening and sorting the keys gives one key
        // per answered question, so a duplicated or missing answer fails the comparison.
        assertEquals(listOf(1L, 2L), details.flatMap { it.keys }.sorted())
    }

    @Test
    fun questionnaireFromTheDrawerShowsItsTitleAndItsBackButtonReturns() {
        main = SignedIn.main()
        main.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.covidQuestFmntMain, 0)
        // The wait needs both the destination and the visible component, because the title check
        // depends on the fragment having loaded.
        StandIns.await { SignedIn.destination(main) == R.id.covidQuestFmntMain && view(R.id.multiple_option_component).visibility == View.VISIBLE }
        val title = main.findViewById<TextView>(R.id.toolbar_title)!!
        assertTrue(title.isShown)
        assertEquals(AppData.shared.appContent!!.selfAssesmentLabel, title.text.toString())
        assertTrue(main.findViewById<View>(R.id.btn_back)!!.isShown)
        StandIns.click(main, R.id.btn_back)
        // Back returns to the passport, the first screen, where the back button is hidden again.
        StandIns.await { SignedIn.destination(main) == R.id.passportFmnt }
        assertFalse(main.findViewById<View>(R.id.btn_back)!!.isShown)
    }

    /** Says no to contact and travel (or adds a trip through the dialog), then taps next. */
    private fun answerRisks(contact: Boolean, tripTo: String? = null) {
        // Exactly one of the two contact buttons is tapped.
        StandIns.click(main, if (contact) R.id.covidContactBtn_yes else R.id.covidContactBtn_no)
        if (tripTo == null) {
            StandIns.click(main, R.id.travelBtn_no)
        } else {
            StandIns.click(main, R.id.travelBtn_yes)
            // After answering yes to travel, Next stays off until a trip is added.
            assertEquals(false, view(R.id.riskNextBtn).isClickable)
            StandIns.click(main, R.id.button_add_trip)
            // The trip form is a popup window, not a dialog, so it is taken from the application
            // shadow's latest popup.
            val dialog = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView
            // Only the first three letters are typed; the full city name is then taken from the
            // first suggestion, so for "Monterrey" the field holds "Mon".
            dialog.findViewById<EditText>(R.id.name_city)!!.setText(tripTo.take(3))
            val cities = dialog.findViewById<RecyclerView>(R.id.recycler_view)!!
            // Suggestions fill in asynchronously, so the list must have items and a bound first
            // row before it is tapped.
            StandIns.await { cities.adapter!!.itemCount > 0 && cities.findViewHolderForAdapterPosition(0) != null }
            cities.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            Thread.sleep(250)
            // The return-date button opens an AlertDialog, and its positive button, on the next
            // line, confirms the date.
            dialog.findViewById<View>(R.id.button_add_returned)!!.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Runs the main-looper tasks queued by the confirmation before the spinner is used.
            shadowOf(Looper.getMainLooper()).idle()
            val transport = dialog.findViewById<Spinner>(R.id.spinner_transportation)!!
            // The listener is called directly with position 0, since setting the selection alone
            // would not invoke it synchronously here.
            transport.onItemSelectedListener!!.onItemSelected(transport, null, 0, 0) // the first kind of transport
            // The add button becomes clickable only once city, return date and transport are all
            // set.
            assertTrue(dialog.findViewById<View>(R.id.button_add)!!.isClickable)
            dialog.findViewById<View>(R.id.button_add)!!.performClick()
            val trips = view(R.id.recycler_view) as RecyclerView
            // After the popup closes, the trip list on the risks screen holds exactly one entry.
            StandIns.await { trips.adapter!!.itemCount == 1 }
        }
        // Next becomes clickable once both contact and travel are answered.
        StandIns.await { view(R.id.riskNextBtn).isClickable }
        StandIns.click(main, R.id.riskNextBtn)
    }

    /** The result screen's recommendations (HTML), once loaded. */
    private fun recommendations(): String {
        // The result fragment may not be current yet, so the lookup uses safe calls until the
        // WebView exists.
        StandIns.await { SignedIn.current(main)?.view?.findViewById<View>(R.id.webView_recommendations) != null }
        val web = view(R.id.webView_recommendations) as WebView
        StandIns.await { shadowOf(web).lastLoadData != null }
        return String(Base64.decode(shadowOf(web).lastLoadData.data, Base64.DEFAULT))
    }

    @Test
    fun risksWithATripLeadToPeopleAtWork() {
        main = SignedIn.main()
        answerCovidQuestionnaire(symptom = 3)
        answerRisks(contact = false, tripTo = "Monterrey")
        StandIns.await { SignedIn.destination(main) == R.id.peopleWorkFmnt }
        // The saved city is the full suggestion, not the three letters typed, and single() fails
        // unless exactly one trip was recorded.
        assertEquals("Monterrey", AppData.shared.requestAddQuestionnaireAnswers!!.travel!!.single().travelCity)
    }

    @Test
    fun peopleAtWorkAnswersAreSavedAndTheResultShown() {
        main = SignedIn.main()
        answerCovidQuestionnaire(symptom = 3)
        answerRisks(contact = false)
        StandIns.await { SignedIn.current(main)?.view?.findViewById<View>(R.id.unique_option_working_from_office) != null }
        // The working-from-office component has its own single-choice list, so tapRow is scoped to
        // it.
        tapRow(R.id.unique_option_working_from_office, R.id.recyclerView_unique, 0) // working at the office: yes
        StandIns.await { view(R.id.button_people_work_next).isEnabled }
        StandIns.click(main, R.id.button_people_work_next)
        StandIns.await { SignedIn.current(main)?.view?.findViewById<View>(R.id.webView_recommendations) != null }
        // The answer is stored on the backend as the string "YES", not as a boolean.
        assertTrue(StandIns.control("GET", "/_standin/data/employees").contains("\"peopleWorkAnswers\":{\"lastAnsweredInOffice\":\"YES\""))
        // the result: the employee's status (healthy: no symptom, no contact) and its recommendations
        val html = recommendations()
        assertTrue(html, html.contains("Keep washing your hands"))
        StandIns.await { view(R.id.view_video_player).visibility == View.VISIBLE }
    }

    @Test
    fun anotherTenantSendsTheAnswersFromRisksAndAContactMakesTheEmployeeSuspect() {
        main = SignedIn.main()
        // Changing the tenant after sign-in and before the questionnaire makes the risks screen
        // send the answers itself and go straight to the result, skipping people at work.
        SharedPreferencesUtils.setProfileData("tenantId", "oxxo")
        answerCovidQuestionnaire(symptom = 3)
        answerRisks(contact = true)
        StandIns.await { SignedIn.destination(main) == R.id.questResultFmnt }
        // employee() makes a new request on each call, so each of these two assertions reads a
        // fresh copy of the backend data.
        assertEquals("QUARANTINE", employee().employeeData!!.catEmployeeHealthStatus!!.desc)
        assertEquals(true, employee().employeeData!!.suspectStatus)
        // the result fills in the length of the quarantine the backend gives
        val html = recommendations()
        // The quarantine length shown comes from the backend response rather than from the HTML
        // itself.
        assertTrue(html, html.contains("Stay at home for 14 days"))
    }

    @Test
    fun theBundledQuestionnaireIsUsedWhenTheCmsFails() {
        main = SignedIn.main()
        // The CMS questionnaire request answers 500, so the screen falls back to its bundled
        // questions, whose first screen is single-choice.
        StandIns.fail("GET", "/braravia/api/v1/questionnaire", 500)
        SignedIn.navigate(main, R.id.covidQuestFmntMain)
        StandIns.await { view(R.id.unique_option_component).visibility == View.VISIBLE }
        val title = view(R.id.unique_option_component).findViewById<TextView>(R.id.textView_questionnaire_title)!!
        // The title is empty until the questions are bound, so the test waits for text before
        // comparing it.
        StandIns.await { title.text.isNotEmpty() }
        assertEquals("Do you have a fever, a cough or difficulty breathing?", title.text.toString())
    }
}
