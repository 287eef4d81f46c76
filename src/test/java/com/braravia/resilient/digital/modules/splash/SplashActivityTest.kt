/*
 * Robolectric tests that launch the splash screen and check whether a pop-up announces another
 * published version and which activity follows. Each test first sets up StandIns (a published
 * version, a sign-in or a failing request), then calls start().
 */
package com.braravia.resilient.digital.modules.splash

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.modules.login.LoginActy
import com.braravia.resilient.digital.modules.scanner.ScannerActy
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Before
    fun setUp() = StandIns.reset()

    /**
     * setup() runs create, start and resume. The !! fails the test if the next screen's intent
     * names no component.
     */
    private fun start(): Pair<SplashActivity, String> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        return splash to StandIns.nextScreen(splash).component!!.className
    }

    @Test
    fun onlyAnotherPublishedVersionIsAnnouncedAndTheLoginFollows() {
        // the stand-in publishes the installed version (the manifest's versionName)
        val (current, next) = start()
        assertEquals(null, StandIns.popup(current))
        assertEquals(LoginActy::class.java.name, next)

        // After this PUT the published version differs from the installed one, so the second
        // launch must show the pop-up.
        StandIns.control("PUT", "/_standin/data/versions", """{"androidVersion":"0.53.0.1"}""")
        val (outdated, after) = start()
        StandIns.await { StandIns.popup(outdated) != null }
        // The expected text is the localized prompt, one space, then the published version.
        assertEquals(outdated.getString(R.string.please_download_the_new_version) + " 0.53.0.1", StandIns.popup(outdated))
        assertEquals(LoginActy::class.java.name, after)
    }

    @Test
    fun aGuardWhoSignedInGoesToTheScannerAgainAndAFailedVersionCheckStillGoesOn() {
        StandIns.signIn("guard@example.com")
        // With the versions request answering 500, the splash still moves on without a pop-up, to
        // the scanner for this signed-in user.
        StandIns.fail("GET", "/versions.json", 500)
        val (splash, next) = start()
        assertEquals(null, StandIns.popup(splash))
        assertEquals(ScannerActy::class.java.name, next)
    }
}
