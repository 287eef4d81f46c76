package com.braravia.resilient.digital.modules.configuration

import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.StandIns.tap
import com.braravia.resilient.digital.adapters.CheckBoxViewCellAdtr
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.modules.main.MainActivity
import com.braravia.resilient.digital.modules.passport.backend
import com.braravia.resilient.digital.modules.passport.current
import com.braravia.resilient.digital.modules.passport.message
import com.braravia.resilient.digital.modules.passport.signInToMain
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigurationFmntTest {

    private lateinit var main: MainActivity
    /**
     * A getter, so it finds the list in whichever fragment is current at the moment of the call.
     */
    private val areas: RecyclerView get() = main.current()!!.requireView().findViewById(R.id.recyclerView_areas)

    @Before
    fun setUp() {
        StandIns.reset()
        main = signInToMain()
    }

    /** Opens the configuration from the drawer and its incident-report areas. */
    private fun openAreas(): List<String> {
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.configurationFmnt, 0)
        StandIns.await { main.current() is ConfigurationFmnt && main.current()?.view != null }
        StandIns.click(main, R.id.layout_incident_report)
        // Waits for all four areas and for at least one stored favourite to be marked, so the
        // selection read below is the loaded one.
        StandIns.await { areas.adapter?.itemCount == 4 && (areas.adapter as CheckBoxViewCellAdtr).items.any { it.selected } }
        return (areas.adapter as CheckBoxViewCellAdtr).items.filter { it.selected }.map { it.description }
    }

    @Test
    fun favouriteAreasAreSavedAndReadBackOnTheNextOpen() {
        // Only Lobby starts as a favourite in the seeded data.
        assertEquals(listOf("Lobby"), openAreas())
        StandIns.await { areas.findViewHolderForAdapterPosition(1) != null }
        tap(areas.findViewHolderForAdapterPosition(1)!!.itemView)  // Cafeteria
        StandIns.click(main, R.id.button_configuration_notification)
        StandIns.await { backend("/crowdsourcing/favorite/areas?idEmployee=1001").getJSONArray("data").length() == 2 }
        assertEquals("Cafeteria", backend("/crowdsourcing/favorite/areas?idEmployee=1001").getJSONArray("data").getString(0))

        // Reopening reads the favourites back from the backend, in the adapter's order.
        assertEquals(listOf("Cafeteria", "Lobby"), openAreas())
    }

    @Test
    fun aFailedSaveShowsTheRetryMessage() {
        openAreas()
        // Only the next PUT to this path answers 500.
        StandIns.fail("PUT", "/crowdsourcing/favorite/areas", 500)
        StandIns.click(main, R.id.button_configuration_notification)
        StandIns.await { main.message() == AppData.shared.commonContent?.pleaseTryAgainLabel.toString() }
        // The stored favourites still count one, so the failed save changed nothing.
        assertEquals(1, backend("/crowdsourcing/favorite/areas?idEmployee=1001").getJSONArray("data").length())
    }
}
