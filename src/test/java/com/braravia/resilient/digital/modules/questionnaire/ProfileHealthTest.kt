/*
 * Robolectric tests drive a signed-in MainActivity through the profile screen and the
 * health-conditions list into the questionnaire. Each test starts from SignedIn.main() and waits
 * with StandIns.await until the expected destination and view exist before it types or clicks. The
 * saved state is checked by fetching the employee again through the authenticator client, so the
 * assertions compare against the stored record rather than the screen.
 */
package com.braravia.resilient.digital.modules.questionnaire

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.adapters.CheckBoxViewCellAdtr
import com.braravia.resilient.digital.modules.main.MainActivity
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The profile (from the drawer header) and the health conditions that follow it. */
@RunWith(RobolectricTestRunner::class)
class ProfileHealthTest {

    /**
     * Set at the start of every test, and the view and employee helpers read it, so it must be
     * assigned before either is called.
     */
    private lateinit var main: MainActivity

    /**
     * Throws if there is no current fragment, no view or no matching id, so call it only after
     * awaiting the destination.
     */
    private fun view(id: Int): View = SignedIn.current(main)!!.requireView().findViewById(id)!!

    /**
     * Runs the request synchronously with the stored tenantId and fails on an empty body or
     * missing details.
     */
    private fun employee() = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api
        .getEmployee(SharedPreferencesUtils.getProfileData("tenantId"), null).execute().body()!!.employeeDetails!!

    @Test
    fun editedProfileIsStoredAndLeadsToHealth() {
        main = SignedIn.main()
        StandIns.click(main, R.id.navMenu_userTxt)
        StandIns.await { SignedIn.destination(main) == R.id.profileFmnt && SignedIn.current(main)?.view != null }
        // Waits until the field has been filled from the loaded profile before its text is
        // replaced.
        StandIns.await { (view(R.id.phoneFld) as TextView).text.isNotEmpty() }
        StandIns.type(main, R.id.phoneFld, "5550009999")
        StandIns.click(main, R.id.profileNextBtn)
        StandIns.await { SignedIn.destination(main) == R.id.healthFmnt }
        // The typed 5550009999 comes back with the prefix 52, giving 525550009999.
        assertEquals("525550009999", employee().employeeData!!.phone)
    }

    /**
     * Both condition tests use this to tap the row at adapter position 1, which their assertions
     * expect to store condition id 2.
     */
    private fun chooseTheSecondConditionAndGoOn() {
        SignedIn.navigate(main, R.id.healthFmnt)
        val list = view(R.id.healthTbl) as RecyclerView
        StandIns.await { list.findViewHolderForAdapterPosition(1) != null }
        // Runs main-looper work due within 300 ms so the row is bound before the tap.
        Thread.sleep(250); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        StandIns.click(main, R.id.healthNextBtn)
        StandIns.await { SignedIn.destination(main) == R.id.covidQuestFmntMain }
    }

    @Test
    fun chosenConditionsAreStoredAndLeadToTheQuestionnaire() {
        main = SignedIn.main()
        chooseTheSecondConditionAndGoOn()
        // the "none of the above" row (id 0) rides along when its label had not loaded yet (HealthFmnt's own rule)
        assertEquals(listOf(2L), employee().employeeConditionData.map { it.condition!!.idConditions }.filter { it != 0L })
    }

    /** Back from the questionnaire, the conditions load again with the chosen one ticked, and Next sends it once more. */
    @Test
    fun backFromTheQuestionnaireTheChosenConditionStaysChosen() {
        main = SignedIn.main()
        chooseTheSecondConditionAndGoOn()
        StandIns.click(main, R.id.btn_back)
        StandIns.await { SignedIn.destination(main) == R.id.healthFmnt && SignedIn.current(main)?.view != null }
        val list = view(R.id.healthTbl) as RecyclerView
        StandIns.await { list.findViewHolderForAdapterPosition(1) != null }
        // Position 1 is the row tapped in the helper, and its selected flag must survive leaving
        // and reloading the list.
        assertTrue((list.adapter as CheckBoxViewCellAdtr).items[1].selected)
        StandIns.click(main, R.id.healthNextBtn)
        StandIns.await { SignedIn.destination(main) == R.id.covidQuestFmntMain }
        // Resending must still leave a single stored condition id 2, not a duplicate.
        assertEquals(listOf(2L), employee().employeeConditionData.map { it.condition!!.idConditions }.filter { it != 0L })
    }
}
