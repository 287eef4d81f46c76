/*
 * Loads the app's text catalogue from a bundled raw JSON resource and parses it with Gson into
 * RespServiceGetStrings.
 */
package com.braravia.resilient.digital.utilities

import android.content.Context
import com.google.gson.Gson
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.models.RespServiceGetStrings
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.Reader
import kotlin.jvm.JvmStatic

class CMStringsUtils {

        companion object {

                @JvmStatic
                fun getStringsByTenant(context: Context, tenant: String, platform: String?): RespServiceGetStrings {

                        // Platform "3" selects the cmstringsguard file; any other value, including
                        // null, falls back to cmstrings.
                        val localStrings = if (platform == "3") { context.resources.openRawResource(R.raw.cmstringsguard) } else { context.resources.openRawResource(R.raw.cmstrings) }

                        val reader: Reader = BufferedReader(
                                InputStreamReader(localStrings))
                        return Gson().fromJson(reader, RespServiceGetStrings::class.java)
                }
        }
}
