package com.braravia.resilient.digital

import android.os.Looper
import com.braravia.resilient.digital.keystore.FakeAndroidKeyStore
import org.robolectric.Shadows.shadowOf
import java.net.URL
import javax.net.ssl.HttpsURLConnection

/**
 * The test side of the stand-ins: the backend stand-in's control endpoints, the device keystore,
 * and waiting for work that ends on the main looper.
 */
object StandIns {

    /** Seeded backend data again, and the keystore provider the app's encrypted preferences need. */
    fun reset() {
        FakeAndroidKeyStore.install()
        control("POST", "/_standin/reset", "{}")
    }

    /** The next [times] requests to [path] answer [status]. */
    fun fail(method: String, path: String, status: Int, times: Int = 1) =
        control("POST", "/_standin/fail", """{"method":"$method","path":"$path","status":$status,"times":$times}""")

    fun control(method: String, path: String, body: String): String {
        val connection = URL("https://api.example$path").openConnection() as HttpsURLConnection
        connection.requestMethod = method
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toByteArray()) }
        check(connection.responseCode < 300) { "stand-in control $path: ${connection.responseCode}" }
        return connection.inputStream.bufferedReader().readText()
    }

    /** Runs the main looper until [done] holds (background threads post their results to it). */
    fun await(timeoutMillis: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
