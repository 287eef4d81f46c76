/*
 * Drives the recovery form and the FAQ screen through a signed-in MainActivity and checks what
 * reaches the backend or the screen. Each test signs in with SignedIn.main and opens a drawer
 * entry or a navigation destination. It then waits until that destination's fragment has a view
 * and works on views found through view(). view() must therefore only be called after that wait,
 * since it reads whatever fragment is current at call time.
 */
package com.braravia.resilient.digital.modules.questionnaire

import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.GridLayout
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.modules.main.MainActivity
import com.google.android.material.navigation.NavigationView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The daily recovery form and the FAQ. */
@RunWith(RobolectricTestRunner::class)
class RecoveryFaqTest {

    /**
     * Reassigned by every test from SignedIn.main; view() and the wait conditions read it.
     */
    private lateinit var main: MainActivity

    /**
     * Looks the id up in the current navigation fragment's view; the two !! make a missing
     * fragment or view fail the test at once rather than return null.
     */
    private fun view(id: Int): View = SignedIn.current(main)!!.requireView().findViewById(id)!!

    @Test
    fun recoveryReadingsAreSent() {
        main = SignedIn.main("employee.recovery@example.com")
        // an INFECTED employee's drawer offers Recovery in place of the self-assessment
        val drawer = main.findViewById<NavigationView>(R.id.nav_view)!!.menu
        // Both checks must hold: Recovery visible and the self-assessment entry hidden for this
        // employee.
        assertTrue(drawer.findItem(R.id.recoveryFmnt).isVisible && !drawer.findItem(R.id.covidQuestFmntMain).isVisible)
        drawer.performIdentifierAction(R.id.recoveryFmnt, 0)
        StandIns.await { SignedIn.destination(main) == R.id.recoveryFmnt && SignedIn.current(main)?.view != null }
        // Next is not clickable while neither reading has been typed.
        assertEquals(false, view(R.id.button_recovery_next).isClickable)
        StandIns.type(main, R.id.input_temperature, "37.5")
        StandIns.type(main, R.id.input_oxygen, "96")
        StandIns.click(main, R.id.button_recovery_next)
        // The stored history must hold exactly this one entry, and the typed "96" comes back as
        // 96.0, so the oxygen level is sent as a decimal number.
        StandIns.await { StandIns.control("GET", "/_standin/data/employees").contains("\"recoveryHistory\":[{\"temperature\":37.5,\"oxygenLevel\":96.0}]") }
    }

    /** A lone "." typed as the temperature is no reading yet: Next stays off, and a full reading then turns it on. */
    @Test
    fun aLoneDecimalPointInTheTemperatureLeavesTheFormWorking() {
        main = SignedIn.main("employee.recovery@example.com")
        main.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.recoveryFmnt, 0)
        StandIns.await { SignedIn.destination(main) == R.id.recoveryFmnt && SignedIn.current(main)?.view != null }
        StandIns.type(main, R.id.input_temperature, ".")
        assertEquals(false, view(R.id.button_recovery_next).isEnabled)
        StandIns.type(main, R.id.input_temperature, "37.5")
        StandIns.type(main, R.id.input_oxygen, "96")
        assertEquals(true, view(R.id.button_recovery_next).isEnabled)
    }

    @Test
    fun faqShowsTheAnswersAndTheVideo() {
        main = SignedIn.main()
        SignedIn.navigate(main, R.id.faqFmnt)
        val answers = view(R.id.webView_recommendations) as WebView
        // The WebView shadow keeps the last loadData call; its data is Base64-encoded, so it is
        // decoded before the text is searched.
        StandIns.await { shadowOf(answers).lastLoadData != null }
        val html = String(Base64.decode(shadowOf(answers).lastLoadData.data, Base64.DEFAULT))
        assertTrue(html.contains("Every working day"))
        // The player is added to the grid as a child rather than found by id, so the condition
        // scans every child until one is a YouTubePlayerView.
        StandIns.await { (view(R.id.media_layout) as GridLayout).let { g -> (0 until g.childCount).any { g.getChildAt(it) is YouTubePlayerView } } }
    }
}
