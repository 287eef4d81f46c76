package com.braravia.resilient.digital.modules.disclaimer

import android.widget.TextView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.modules.onboarding.OnboardingActy
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DisclaimerActyTest {

    @Before
    fun setUp() = StandIns.reset()

    @Test
    fun agreeingToTheGuidelinesIsStoredAndLeadsToOnboarding() {
        val intent = StandIns.signIn("employee.new@example.com")
        val disclaimer = Robolectric.buildActivity(DisclaimerActy::class.java, intent).setup().get()
        // The legal text arrives from a request, so the screen is only ready once its title is
        // filled.
        StandIns.await { disclaimer.findViewById<TextView>(R.id.textView_legals_title).text.isNotEmpty() }
        assertEquals(false, disclaimer.findViewById<TextView>(R.id.button_agree_next).isEnabled)

        StandIns.click(disclaimer, R.id.checkbox_agree)
        StandIns.click(disclaimer, R.id.button_agree_next)
        assertEquals(OnboardingActy::class.java.name, StandIns.nextScreen(disclaimer).component!!.className)
        val employees = JSONArray(StandIns.control("GET", "/_standin/data/employees"))
        val stored = (0 until employees.length()).map { employees.getJSONObject(it).getJSONObject("details").getJSONObject("employeeData") }
        assertTrue(stored.single { it.getInt("idEmployee") == 1003 }.getBoolean("disclaimerFlag"))
    }
}
