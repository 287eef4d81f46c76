/*
 * Robolectric test that stores one tenant's CMS label set under a language key through
 * DatabaseUtils, then reads it back. The listener counts insert callbacks and keeps each read
 * result under the key it is reported with.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.models.LoginContent
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.CMStringsUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CmsLabelsStorageTest {

    /** Collects what DatabaseUtils reports, as the login's ContentInsertListener does. */
    private class Listener : DatabaseUtils.LanguageListener {
        var inserted = 0
        val contents = mutableMapOf<String?, Any?>()
        var finished = 0
        /**
         * Only counts callbacks, so the test can wait for the inserts to finish. The flag is
         * ignored.
         */
        override fun onFinishedinsertContent(flag: Boolean) { inserted++ }
        /**
         * finished counts deliveries, so the last assertion can show a second read delivered
         * nothing.
         */
        override fun onFinishedGetContent(content: Any?, finished: String?) { contents[finished] = content; this.finished++ }
    }

    @Before
    fun setUp() = StandIns.reset()

    @Test
    fun labelsStoredForOneLanguageAreReadBackForThatLanguageOnly() {
        val strings = CMStringsUtils.getStringsByTenant(RuntimeEnvironment.getApplication(), "braravia", "1")
        val listener = Listener()

        // Spanish content is stored under "en" on purpose. The read below must follow the key it
        // was stored under, not the language of the text.
        listener.startInsertContent(strings.languages.es, "en", BaseApplication.room)
        // Waits until at least 23 insert callbacks have arrived before reading.
        StandIns.await { listener.inserted >= 23 }

        listener.startGetLoginContent(BaseApplication.room, "en")
        StandIns.await { "login" in listener.contents }
        // Reading "en" returns the login label taken from the Spanish set.
        assertEquals(strings.languages.es.login.loginLabel, (listener.contents["login"] as LoginContent).loginLabel)

        // Nothing was stored under "fr": loginContent becomes null and finished stays at 1, so
        // that read reported no content to the listener.
        listener.startGetLoginContent(BaseApplication.room, "fr")
        StandIns.await { DatabaseUtils.loginContent == null }
        assertEquals(1, listener.finished)
    }
}
