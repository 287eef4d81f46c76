package com.braravia.resilient.digital.modules.questionnaire

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.amazonaws.mobileconnectors.cognitoidentityprovider.StandInUserPool
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.modules.login.LoginActy
import com.braravia.resilient.digital.modules.main.MainActivity
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Signs in through LoginActy as a user does, then opens the screen the login starts (MainActivity). */
object SignedIn {

    /**
     * A tap as StandIns.click does, after the app's single-click guard has also passed in wall-clock
     * time (OnSingleClickListener compares System.currentTimeMillis, which the looper clock does not move).
     */
    fun click(activity: android.app.Activity, id: Int) {
        Thread.sleep(250)
        StandIns.click(activity, id)
    }

    /** Waits as StandIns.await does, with room for a busy machine. */
    fun await(done: () -> Boolean) = StandIns.await(60000, done)

    fun main(email: String = "employee.main@example.com"): MainActivity {
        StandIns.reset()
        StandInUserPool.reload()
        val login = Robolectric.buildActivity(LoginActy::class.java).setup().get()
        await { SharedPreferencesUtils.getProfileData("firstTime") == "false" }
        StandIns.type(login, R.id.input_username, email)
        click(login, R.id.button_login)
        await { login.findViewById<View>(R.id.layout_password_complete)!!.visibility == View.VISIBLE }
        StandIns.type(login, R.id.input_password, "Passw0rd!")
        click(login, R.id.button_login)
        await { shadowOf(login).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        StandIns.settle() // the passport, the first screen, has its answers before the test leaves it
        await { current(main) != null }
        return main
    }

    fun navigate(main: MainActivity, destination: Int): Fragment {
        main.findNavController(R.id.fragmentContainer).navigate(destination)
        await { destination(main) == destination && current(main)?.view != null }
        return current(main)!!
    }

    fun current(main: MainActivity): Fragment? =
        main.supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.childFragmentManager?.primaryNavigationFragment

    fun destination(main: MainActivity): Int? = StandIns.shown(main)

    /** A collection of the backend stand-in's store, as JSON (GET /_standin/data/{name}). */
    fun data(name: String): String {
        val connection = java.net.URL("https://api.example/_standin/data/$name").openConnection() as javax.net.ssl.HttpsURLConnection
        return connection.inputStream.bufferedReader().readText()
    }

    /** The text of the app's pop-up message, if one is shown. */
    fun popup(main: MainActivity): String? = main.window.decorView.findViewById<TextView>(R.id.text_msg)?.text?.toString()
}
