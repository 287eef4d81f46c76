/*
 * Stores downloaded UI strings for one language: the matching Language block is inserted into the
 * Room database through ContentInsertListener and also saved as JSON in profile data under a
 * per-language key. Any non-200 response or transport failure falls back to bundled tenant strings
 * from CMStringsUtils. Nothing is reported to the login listener here; completion comes from
 * ContentInsertListener's insert count.
 */
package com.braravia.resilient.digital.modules.login

import android.content.Context
import com.google.gson.Gson
import com.braravia.resilient.digital.models.Language
import com.braravia.resilient.digital.models.RespServiceGetStrings
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.CMStringsUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StringsCallback (private val language: String, private val dbUtils: ContentInsertListener, private val context: Context, private val platform: String?) : Callback<RespServiceGetStrings> {

    override fun onResponse(call: Call<RespServiceGetStrings>, response: Response<RespServiceGetStrings>) {
        if (response.isSuccessful) {
            if (response.code() == 200) {
                // Only pt, fr, es and en are handled; any other language code inserts and saves
                // nothing.
                when (language) {
                    "pt" -> {
                        // A missing body or languages map yields null content, which is still
                        // passed to the insert and serialized by Gson as the text null under
                        // ptContent.
                        val content : Language? = response.body()?.languages?.pt
                        dbUtils.startInsertContent(content, language, BaseApplication.room)
                        val gson = Gson()
                        val json = gson.toJson(content)
                        SharedPreferencesUtils.setProfileData("ptContent", json)
                    }
                    "fr" -> {
                        val content : Language? = response.body()?.languages?.fr
                        dbUtils.startInsertContent(content, language, BaseApplication.room)
                        val gson = Gson()
                        val json = gson.toJson(content)
                        SharedPreferencesUtils.setProfileData("frContent", json)
                    }
                    "es" -> {
                        val content : Language? = response.body()?.languages?.es
                        dbUtils.startInsertContent(content, language, BaseApplication.room)
                        val gson = Gson()
                        val json = gson.toJson(content)
                        SharedPreferencesUtils.setProfileData("esContent", json)
                    }
                    "en" -> {
                        val content : Language? = response.body()?.languages?.en
                        dbUtils.startInsertContent(content, language, BaseApplication.room)
                        val gson = Gson()
                        val json = gson.toJson(content)
                        SharedPreferencesUtils.setProfileData("enContent", json)
                    }
                }
            } else {
                // A 2xx other than 200, such as 204, uses the bundled strings; the Spanish block
                // is inserted tagged with the requested language, for example en, but saved under
                // esContent.
                val strings = CMStringsUtils.getStringsByTenant(context, SharedPreferencesUtils.getProfileData("tenantId"), platform)
                dbUtils.startInsertContent(strings.languages.es, language, BaseApplication.room)
                val gson = Gson()
                val json = gson.toJson(strings.languages.es)
                SharedPreferencesUtils.setProfileData("esContent", json)
            }
        } else {
            // Non-2xx responses take the same bundled Spanish fallback.
            val strings = CMStringsUtils.getStringsByTenant(context, SharedPreferencesUtils.getProfileData("tenantId"), platform)
            dbUtils.startInsertContent(strings.languages.es, language, BaseApplication.room)
            val gson = Gson()
            val json = gson.toJson(strings.languages.es)
            SharedPreferencesUtils.setProfileData("esContent", json)
        }
    }

    override fun onFailure(call: Call<RespServiceGetStrings>, t: Throwable) {
        // Network or parsing failures also use the bundled Spanish strings, so a failed download
        // still leads to an insert.
        val strings = CMStringsUtils.getStringsByTenant(context, SharedPreferencesUtils.getProfileData("tenantId"), platform)
        dbUtils.startInsertContent(strings.languages.es, language, BaseApplication.room)
        val gson = Gson()
        val json = gson.toJson(strings.languages.es)
        SharedPreferencesUtils.setProfileData("esContent", json)
    }
}
