package com.braravia.resilient.digital

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start: launches the manifest's launcher activity as a tap on the app icon would,
 * follows the activities the app starts, lets the main looper settle, and prints what the screen
 * shows (and a PNG of it in app/target/start.png). Run by name only; not one of the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        StandIns.reset()
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        while (intent != null) {
            // setup() runs create, start and resume, so the screen's own start-up requests begin
            // here.
            activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            // the next screen the app opens (system intents such as permission requests aside)
            var next: Intent? = null
            // If no screen opens within 10 s, await throws and this swallows it; next stays null
            // and the walk ends without failing the run.
            runCatching {
                StandIns.await(10000) {
                    // Takes started intents until the first with a component. Implicit ones before
                    // it are consumed and dropped.
                    next = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component != null }
                    next != null
                }
            }
            intent = next
        }
        println("Screen: ${activity!!.javaClass.name}")
        texts(activity.window.decorView).forEach { println("  $it") }
        // A failed screenshot is swallowed, so the printed texts still stand as the result.
        runCatching {
            val root = activity.window.decorView
            // A view never laid out has zero size, and createBitmap rejects a zero width or
            // height.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: app/target/start.png")
        }
    }

    private fun texts(view: View): List<String> = when {
        // Hidden subtrees are skipped, so only what a user would see is printed.
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
