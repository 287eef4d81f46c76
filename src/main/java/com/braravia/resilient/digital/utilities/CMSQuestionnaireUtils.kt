/*
 * Loads the questionnaire definition from the bundled cmsquestionnaire raw resource and parses it
 * with Gson into RespServiceGetQuestionnaireDynamic.
 */
package com.braravia.resilient.digital.utilities

import android.content.Context
import com.google.gson.Gson
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.models.RespServiceGetQuestionnaireDynamic
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.Reader
import kotlin.jvm.JvmStatic

class CMSQuestionnaireUtils {

    companion object {

        @JvmStatic
        fun getQuestionnaireByTenant(context: Context, tenant: String): RespServiceGetQuestionnaireDynamic {
            val localQuestionnaire = context.resources.openRawResource(R.raw.cmsquestionnaire)

            val reader: Reader = BufferedReader(
                    InputStreamReader(localQuestionnaire))

            // Malformed JSON makes Gson throw a JsonSyntaxException.
            return Gson().fromJson(reader, RespServiceGetQuestionnaireDynamic::class.java)
        }
    }
}
