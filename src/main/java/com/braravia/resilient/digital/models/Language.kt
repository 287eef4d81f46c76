/*
 * Holds one language's full set of sections, read from JSON by Gson, with one property per
 * top-level key and each section parsed into its own type.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName value is the JSON key Gson reads, so the key, not the property name, must
 * match the data, as with "hoteling" filling hotelling. No property has a default, so building one
 * in Kotlin needs every section as an argument.
 */
data class Language(
        @SerializedName("login")
        val login: Login,
        @SerializedName("app")
        val app: App,
        @SerializedName("passport")
        val passport: Passport,
        @SerializedName("common")
        val common : Common,
        @SerializedName("trip")
        val trip : Trip,
        @SerializedName("questionnaire")
        val questionnaire : Questionnaire,
        @SerializedName("hoteling")
        val hotelling : Hotelling,
        @SerializedName("healthhistory")
        val healthhistory: Healthhistory,
        @SerializedName("expressvisit")
        val expressvisit: Expressvisit,
        @SerializedName("error")
        val error: Error,
        @SerializedName("reporttest")
        val reporttest: Reporttest,
        @SerializedName("crowdsourcing")
        val crowdsourcing: Crowdsourcing,
        @SerializedName("observations")
        val observations: Observations,
        @SerializedName("config")
        val config : Config,
        @SerializedName("notifications")
        val notifications : Notifications,
        @SerializedName("employeehealthstatusset")
        val employeehealthstatusset: Employeehealthstatusset,
        @SerializedName("kiosk")
        val kiosk: Kiosk,
        @SerializedName("vaccine")
        val vaccine : Vaccination,
        @SerializedName("workplace")
        val workplace : Workplace,
        @SerializedName("scanner")
        val scanner : ScannerCMS,
        @SerializedName("incidentsReport")
        val incidentsReport : IncidentsReportCMS,
        @SerializedName("externalVisits")
        val externalVisits : ExternalVisits

)
