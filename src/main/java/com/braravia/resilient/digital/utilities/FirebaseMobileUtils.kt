/*
 * Loads the Firebase settings for a build environment. It picks one raw JSON resource by the
 * environment name and deserializes it with Gson into a FirebaseConfig. PROD, UDEM and SIGMA read
 * the same resource. Matching is exact and case-sensitive, so any other name, including a
 * lowercase one, falls back to the dev resource.
 */
package com.braravia.resilient.digital.utilities

import android.content.Context
import com.google.gson.Gson
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.models.FirebaseConfig
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.jvm.JvmStatic

class FirebaseMobileUtils {

    companion object{
        /**
         * JvmStatic exposes this as a static method to Java callers. The buffered reader goes
         * straight to Gson, which reads the whole resource in this one call.
         */
        @JvmStatic
        fun getFirebaseConfigurations(context: Context, environment: String): FirebaseConfig {
            return Gson().fromJson(
                BufferedReader(
                    when (environment) {
                        "PROD_RELEASE" -> InputStreamReader(context.resources.openRawResource(R.raw.googleservicesprodrelease))
                        "QA" -> InputStreamReader(context.resources.openRawResource(R.raw.googleservicesqa))
                        "STAGE" -> InputStreamReader(context.resources.openRawResource(R.raw.googleservicesstage))
                        "PROD" -> InputStreamReader(context.resources.openRawResource(R.raw.googleservicesproddebug))
                        "UDEM" -> InputStreamReader(context.resources.openRawResource(R.raw.googleservicesproddebug))
                        "SIGMA" -> InputStreamReader(context.resources.openRawResource(R.raw.googleservicesproddebug))
                        else -> InputStreamReader(context.resources.openRawResource(R.raw.googleservicesdev))
                    }
                ),
                FirebaseConfig::class.java
            )
        }
    }

}
