package com.braravia.resilient.digital.modules.questionnaire

import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.modules.main.MainActivity
import org.robolectric.Robolectric

/** Signs in through LoginActy as a user does, then opens the screen the login starts (MainActivity). */
object SignedIn {

    fun main(email: String = "employee.main@example.com"): MainActivity {
        // Clears the state kept by StandIns, so each sign-in starts from the same data.
        StandIns.reset()
        // signIn gives the intent that LoginActy would start MainActivity with.
        val main = Robolectric.buildActivity(MainActivity::class.java, StandIns.signIn(email)).setup().get()
        StandIns.settle() // the passport, the first screen, has its answers before the test leaves it
        StandIns.await { current(main) != null }
        return main
    }

    fun navigate(main: MainActivity, destination: Int): Fragment {
        main.findNavController(R.id.fragmentContainer).navigate(destination)
        // Navigation changes the destination before the fragment's view exists, so the test waits
        // for both.
        StandIns.await { destination(main) == destination && current(main)?.view != null }
        return current(main)!!
    }

    /**
     * The primary navigation fragment of the host in fragmentContainer. It is null until one is
     * shown.
     */
    fun current(main: MainActivity): Fragment? =
        main.supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.childFragmentManager?.primaryNavigationFragment

    fun destination(main: MainActivity): Int? = StandIns.shown(main)
}
