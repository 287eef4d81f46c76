package com.braravia.resilient.digital.modules.splash

import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.modules.login.LoginActy
import com.braravia.resilient.digital.modules.scanner.ScannerActy
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Before
    fun setUp() = StandIns.reset()

    private fun start(): Pair<SplashActivity, String> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        return splash to StandIns.nextScreen(splash).component!!.className
    }

    @Test
    fun aDifferentPublishedVersionIsAnnouncedAndTheLoginFollows() {
        val (splash, next) = start()
        StandIns.await { StandIns.popup(splash) != null }
        assertTrue(StandIns.popup(splash)!!.endsWith(" 0.52.0.45"))
        assertEquals(LoginActy::class.java.name, next)
    }

    @Test
    fun aStoredSessionGoesToTheScannerAndAFailedVersionCheckStillGoesOn() {
        listOf("username", "password", "tenantId", "token").forEach { SharedPreferencesUtils.setProfileData(it, "x") }
        StandIns.fail("GET", "/versions.json", 500)
        val (splash, next) = start()
        assertEquals(null, StandIns.popup(splash))
        assertEquals(ScannerActy::class.java.name, next)
    }
}
