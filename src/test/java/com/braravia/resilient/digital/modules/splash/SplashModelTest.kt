/*
 * Calls SplashModel.getVersion directly with a recording listener. A success fills versions and a
 * failure status fills failureCode. A call to onFailure throws, so that path fails the test.
 */
package com.braravia.resilient.digital.modules.splash

import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.models.RespGetVersions
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashModelTest {

    private class Listener : SplashContract.Model.OnFinishedListener {
        var versions: RespGetVersions? = null
        var failureCode: Int? = null
        override fun onFinishedGetVersions(response: RespGetVersions?) { versions = response }
        /**
         * Throwing turns an unexpected transport error into a test failure rather than a silent
         * miss.
         */
        override fun onFailure(t: Throwable?) { throw AssertionError(t) }
        override fun onFailureMessage(t: Int?) { failureCode = t }
    }

    @Before
    fun setUp() = StandIns.reset()

    @Test
    fun versionsComeFromTheBackendData() {
        val listener = Listener()
        SplashModel().getVersion(null, listener)
        StandIns.await { listener.versions != null }
        assertEquals("0.52.0.45", listener.versions!!.androidVersion)
    }

    @Test
    fun aFailureStatusReachesTheFailurePath() {
        // A 503 must reach onFailureMessage as that status code, not reach onFailure.
        StandIns.fail("GET", "/versions.json", 503)
        val listener = Listener()
        SplashModel().getVersion(null, listener)
        StandIns.await { listener.failureCode != null }
        assertEquals(503, listener.failureCode)
    }
}
