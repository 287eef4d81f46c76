package com.braravia.resilient.digital

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.modules.login.LoginActy
import com.amazonaws.mobileconnectors.cognitoidentityprovider.StandInUserPool
import com.braravia.resilient.digital.keystore.FakeAndroidKeyStore
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.AppDatabase
import com.google.firebase.FirebaseApp
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Modifier
import java.net.URL
import java.time.Duration
import javax.net.ssl.HttpsURLConnection

/**
 * The test side of the stand-ins: the backend stand-in's control endpoints, the device keystore,
 * and waiting for work that ends on the main looper.
 */
object StandIns {

    /**
     * Seeded backend data again, the keystore provider the app's encrypted preferences need, and
     * a device with nothing stored (the app keeps preferences and Firebase in statics).
     */
    fun reset() {
        // answers to the previous test's requests still reach the shared main looper: let them land
        // (on that test's screens, now gone) before this test opens its own
        Thread.sleep(1000)
        // Each idle runs only what is due, and callbacks that post more need another pass.
        // Failures from screens already gone are ignored.
        repeat(5) { runCatching { shadowOf(Looper.getMainLooper()).idle() } }
        // the libraries take the device's main-thread callbacks only on Dalvik
        System.setProperty("java.vm.name", "Dalvik")
        // Installed before the preference clears below, which go through the encrypted preferences
        // that need it.
        FakeAndroidKeyStore.install()
        StandInUserPool.reload()
        // Puts the backend data back to its seed, so one test never sees another's writes.
        control("POST", "/_standin/reset", "{}")
        FirebaseApp.clearInstancesForTest()
        AppDatabase.destroyInstance()
        freshAppData()
        SharedPreferencesUtils.clearSharedPreference()
        CryptoUtils.clearPreference()
    }

    /**
     * Signs in through the login screen as a user does, leaving AppData and the stored profile
     * filled; returns the intent of the screen the login opens.
     */
    fun signIn(username: String, password: String = "Passw0rd!"): Intent {
        val login = Robolectric.buildActivity(LoginActy::class.java).setup().get()
        // The login screen stores firstTime as "false" once its start-up work is done; typing
        // earlier would race it.
        await { SharedPreferencesUtils.getProfileData("firstTime") == "false" }
        type(login, R.id.input_username, username)
        click(login, R.id.button_login)
        // The first tap only submits the user name. The password field appears once that answer
        // has landed.
        await { login.findViewById<View>(R.id.layout_password_complete).visibility == View.VISIBLE }
        type(login, R.id.input_password, password)
        click(login, R.id.button_login)
        return nextScreen(login)
    }

    /** The next app screen [activity] starts (system intents such as permission requests are skipped). */
    fun nextScreen(activity: Activity): Intent {
        var next: Intent? = null
        await {
            // Takes started intents until the first with a component; the skipped ones are
            // consumed.
            next = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component != null }
            next != null
        }
        return next!!
    }

    /** The destination the activity's nav host shows: the graph's current one once its fragment has replaced the previous. */
    fun shown(activity: FragmentActivity): Int? {
        val host = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) ?: return null
        // During a navigation the controller already names the new destination while the old
        // fragment is still primary. The check below returns null then.
        val destination = host.findNavController().currentDestination as FragmentNavigator.Destination?
        return destination?.takeIf { it.className == host.childFragmentManager.primaryNavigationFragment?.javaClass?.name }?.id
    }

    /** The text of the message pop-up the activity shows, if one is up. */
    fun popup(activity: Activity): String? =
        activity.window.decorView.findViewById<android.widget.TextView>(R.id.text_msg)?.text?.toString()

    /** The app's process-wide AppData as a new process has it (the tests share one JVM). */
    private fun freshAppData() {
        // Made accessible so that a non-public constructor works too.
        val constructor = AppData::class.java.getDeclaredConstructor().apply { isAccessible = true }
        val fresh = constructor.newInstance()
        // Copies the instance fields into the shared object instead of replacing it, so references
        // the app already holds see the reset. Statics are left as they are.
        AppData::class.java.declaredFields.filter { !Modifier.isStatic(it.modifiers) }.forEach {
            it.isAccessible = true
            it.set(AppData.shared, it.get(fresh))
        }
    }

    /** Types into an edit text as a user does. */
    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id)!!.setText(text)
    }

    /** A tap, after the app's single-click guard (200 ms of wall-clock time between taps) has passed. */
    fun click(activity: Activity, id: Int) {
        // The sleep passes the guard's wall-clock check. The idle then runs anything the app
        // posted with a delay of up to 300 ms.
        Thread.sleep(210)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        activity.findViewById<android.view.View>(id)!!.performClick()
    }

    /** A tap on a view the test holds (a dialog's, a list row's), as [click] does. */
    fun tap(view: View) {
        Thread.sleep(210)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        view.performClick()
    }

    /** The next [times] requests to [path] answer [status]. */
    fun fail(method: String, path: String, status: Int, times: Int = 1) =
        control("POST", "/_standin/fail", """{"method":"$method","path":"$path","status":$status,"times":$times}""")

    fun control(method: String, path: String, body: String = ""): String {
        val connection = URL("https://api.example$path").openConnection() as HttpsURLConnection
        connection.requestMethod = method
        // A GET sends no body, and with doOutput set HttpURLConnection would send it as a POST.
        if (method != "GET") {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        // Fails with the path and status on any 3xx or error, before the body is read.
        check(connection.responseCode < 300) { "stand-in control $path: ${connection.responseCode}" }
        return connection.inputStream.bufferedReader().readText()
    }

    /**
     * Runs the main looper until the app has no request in flight and their answers have landed
     * (OkHttp names its worker thread after the call's URL while it runs): a screen left while its
     * answers are on the way gets them on a view that is gone.
     */
    fun settle() {
        var quiet = 0
        await {
            // Five quiet polls in a row (at least 5 × 20 ms = 100 ms) count as idle; one live
            // OkHttp thread resets the count to 0.
            quiet = if (Thread.getAllStackTraces().keys.any { it.name.startsWith("OkHttp http") }) 0 else quiet + 1
            quiet >= 5
        }
        // One more pass for answers posted after the last poll.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until [done] holds (background threads post their results to it). */
    fun await(timeoutMillis: Long = 60000, done: () -> Boolean) {
        // The deadline is in wall-clock time, because the background threads run in real time.
        val end = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            // Checked only after done() fails, so a condition that already holds returns even with
            // a timeout of 0.
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            // Gives the background threads time to post before the next pass.
            Thread.sleep(20)
        }
    }
}
