/*
 * Wraps two private SharedPreferences files opened through BaseApplication.context. "Preferences"
 * holds profile strings and JSON blobs that the typed getters parse with Gson, and
 * "PreferencesGuard" holds the values behind getDateSaved and setDateSaved. Every member lives in
 * the companion object, so both files are opened once, when the companion is first touched, and
 * are shared by every caller. Writes use apply, which updates the in-memory copy at once and saves
 * to disk in the background, so a read right after a set already sees the new value.
 */
package com.braravia.resilient.digital.utilities

import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import com.google.gson.Gson
import com.braravia.resilient.digital.models.AppContent
import com.braravia.resilient.digital.models.CatalogAreaCode
import com.braravia.resilient.digital.models.CommonContent
import com.braravia.resilient.digital.models.CrowdsourcingContent
import com.braravia.resilient.digital.models.Language
import com.braravia.resilient.digital.models.PassportContent
import com.braravia.resilient.digital.models.QuestionnaireContent
import com.braravia.resilient.digital.models.RequestGetVaccinationApplications
import com.braravia.resilient.digital.models.RespServiceEmployeeDetails
import com.braravia.resilient.digital.models.RespServiceEmployeeQrAccess
import com.braravia.resilient.digital.models.RespServiceGetRequirementsSpecial
import com.braravia.resilient.digital.models.RespServiceRecommendations
import com.braravia.resilient.digital.models.ScannerContent
import com.braravia.resilient.digital.models.TripContent
import com.braravia.resilient.digital.models.VaccineContent
import com.braravia.resilient.digital.modules.base.BaseApplication

class SharedPreferencesUtils {

    companion object{

        /**
         * Evaluated once, when the companion initializes. If BaseApplication.context is still null
         * at that moment, this stays null for the life of the process: every getter then returns
         * null or "" and every setter does nothing.
         */
        val sharedPref =
            BaseApplication.context?.getSharedPreferences("Preferences",
                MODE_PRIVATE
            )

        /**
         * Kept in a separate file so that clearSharedPreference, which only empties "Preferences",
         * leaves these entries in place.
         */
        val sharedPrefGuard =
            BaseApplication.context?.getSharedPreferences("PreferencesGuard",
                MODE_PRIVATE
            )

        /**
         * Returns "" for a missing key, and returns null only when sharedPrefGuard itself is null.
         */
        fun getDateSaved(KEY_NAME:String):String? {
            return sharedPrefGuard?.getString(KEY_NAME, "")
        }

        fun setDateSaved(KEY_NAME:String, value:String){
            val editor: SharedPreferences.Editor? = sharedPrefGuard?.edit()
            editor?.putString(KEY_NAME, value)
            editor?.apply()
        }

        /**
         * The elvis fallback makes the result non-null, so a caller cannot tell a missing key from
         * a stored empty string or from a missing preferences file.
         */
        fun getProfileData(KEY_NAME:String):String {
            return sharedPref?.getString(KEY_NAME, "") ?: ""
        }

        fun setProfileData(KEY_NAME:String, value:String){
            val editor: SharedPreferences.Editor? = sharedPref?.edit()
            editor?.putString(KEY_NAME, value)
            editor?.apply()
        }

        /**
         * Removes every key in "Preferences", including the JSON blobs the getters below parse,
         * but does not touch the "PreferencesGuard" entries.
         */
        fun clearSharedPreference() {
            val editor: SharedPreferences.Editor? = sharedPref?.edit()
            editor?.clear()
            editor?.apply()
        }

        /**
         * A missing key reads as "", and Gson parses an empty string to null instead of an object,
         * so each getter below returns null for it. A malformed stored value makes Gson throw.
         */
        fun getEmployeeDetails(KEY_NAME:String) : RespServiceEmployeeDetails? {
            val gson = Gson()
            return gson.fromJson(sharedPref?.getString(KEY_NAME, ""), RespServiceEmployeeDetails::class.java)
        }

        /**
         * Each getter builds a fresh Gson and parses the string under KEY_NAME as the named class.
         * When sharedPref is null, the lookup yields null and Gson returns null for that too.
         */
        fun getEmployeeQrAccess(KEY_NAME:String) : RespServiceEmployeeQrAccess? {
            val gson = Gson()
            return gson.fromJson(sharedPref?.getString(KEY_NAME, ""), RespServiceEmployeeQrAccess::class.java)
        }

        fun getRequirements(KEY_NAME:String) : RespServiceRecommendations? {
            val gson = Gson()
            return gson.fromJson(sharedPref?.getString(KEY_NAME, ""), RespServiceRecommendations::class.java)
        }

        fun getRequirementsSpecial(KEY_NAME:String) : RespServiceGetRequirementsSpecial? {
            val gson = Gson()
            return gson.fromJson(sharedPref?.getString(KEY_NAME, ""), RespServiceGetRequirementsSpecial::class.java)
        }

        fun getVaccinationsApplications2(KEY_NAME:String) : RequestGetVaccinationApplications?{
            val gson = Gson()
            return gson.fromJson(sharedPref?.getString(KEY_NAME, ""), RequestGetVaccinationApplications::class.java)
        }

        fun getPassportContent(KEY_NAME:String) : PassportContent?{
            val gson = Gson()
            return gson.fromJson(sharedPref?.getString(KEY_NAME, ""), PassportContent::class.java)
        }

        fun getCrowdSourcigContent(KEY_NAME:String) : CrowdsourcingContent?{
            val gson = Gson()
            return gson.fromJson(sharedPref?.getString(KEY_NAME, ""), CrowdsourcingContent::class.java)
        }

        fun getCommonContent(KEY_NAME:String) : CommonContent?{
            val gson = Gson()
            return gson.fromJson(sharedPref?.getString(KEY_NAME, ""), CommonContent::class.java)
        }

        fun getAppContent(KEY_NAME:String) : AppContent?{
            val gson = Gson()
            return gson.fromJson(sharedPref?.getString(KEY_NAME, ""), AppContent::class.java)
        }

        fun getScannerContent(KEY_NAME:String) : ScannerContent?{
            val gson = Gson()
            return gson.fromJson(sharedPref?.getString(KEY_NAME, ""), ScannerContent::class.java)
        }

        fun getQuestionnaireContent(KEY_NAME:String) : QuestionnaireContent?{
            val gson = Gson()
            return gson.fromJson(sharedPref?.getString(KEY_NAME, ""), QuestionnaireContent::class.java)
        }

        fun getTripContent(KEY_NAME:String) : TripContent?{
            val gson = Gson()
            return gson.fromJson(sharedPref?.getString(KEY_NAME, ""), TripContent::class.java)
        }

        fun getVaccineContent(KEY_NAME:String) : VaccineContent?{
            val gson = Gson()
            return gson.fromJson(sharedPref?.getString(KEY_NAME, ""), VaccineContent::class.java)
        }

        fun getStringsContent(KEY_NAME:String) : Language?{
            val gson = Gson()
            return gson.fromJson(sharedPref?.getString(KEY_NAME, ""), Language::class.java)
        }

        fun getCatAreaCode(KEY_NAME:String) : CatalogAreaCode?{
            val gson = Gson()
            return gson.fromJson(sharedPref?.getString(KEY_NAME, ""), CatalogAreaCode::class.java)
        }
    }
}
