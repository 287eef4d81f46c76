/*
 * Robolectric tests for the screens a sign-in leads to: MainActivity and OnboardingActy, each
 * built from a StandIns.signIn intent. Both start on passportFmnt, and their drawers show the
 * questionnaire item and hide recovery. The MainActivity test also checks the header name and the
 * item visibility, then logs out. The logout must start LoginActy and leave the first name and the
 * stored token empty.
 */
package com.braravia.resilient.digital.modules.main

import android.widget.TextView
import androidx.navigation.findNavController
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.modules.login.LoginActy
import com.braravia.resilient.digital.modules.onboarding.OnboardingActy
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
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

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() = StandIns.reset()


    @Test
    fun mainShowsTheEmployeeAndTheirServicesAndLogsOut() {
        val main = Robolectric.buildActivity(MainActivity::class.java, StandIns.signIn("employee.main@example.com")).setup().get()
        assertEquals(R.id.passportFmnt, main.findNavController(R.id.fragmentContainer).currentDestination?.id)
        val drawer = main.findViewById<NavigationView>(R.id.nav_view)
        // The expected header text ends with a space.
        assertEquals("Ana Main ", drawer.getHeaderView(0).findViewById<TextView>(R.id.navMenu_userTxt).text.toString())
        assertTrue(drawer.menu.findItem(R.id.vaccinationFmnt).isVisible)
        // the STANDARD questionnaire type shows the questionnaire, not recovery; configuration never shows
        assertTrue(drawer.menu.findItem(R.id.covidQuestFmntMain).isVisible)
        assertFalse(drawer.menu.findItem(R.id.recoveryFmnt).isVisible)
        assertFalse(drawer.menu.findItem(R.id.configurationFmnt).isVisible)

        StandIns.click(main, R.id.button_logout)
        // peekNextStartedActivity waits without taking the intent, which nextStartedActivity then
        // takes to check its class.
        StandIns.await { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(LoginActy::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Logging out clears the first name held in AppData.shared and stores an empty token.
        assertEquals("", AppData.shared.firstName)
        assertEquals("", SharedPreferencesUtils.getProfileData("token"))
    }


    @Test
    fun onboardingOpensOnThePassportWithTheQuestionnaireTypesItem() {
        val onboarding = Robolectric.buildActivity(OnboardingActy::class.java, StandIns.signIn("employee.onboarding@example.com")).setup().get()
        assertEquals(R.id.passportFmnt, onboarding.findNavController(R.id.fragmentContainer).currentDestination?.id)
        // STANDARD, as in Main: the questionnaire, not recovery
        val drawer = onboarding.findViewById<NavigationView>(R.id.nav_view)!!
        assertTrue(drawer.menu.findItem(R.id.covidQuestFmntMain).isVisible)
        assertFalse(drawer.menu.findItem(R.id.recoveryFmnt).isVisible)
    }
}
