/*
 * Holds a fixed set of strings for express visits, temporary passes and incident reports, filled
 * from one JSON object by Gson. Each constructor property is bound to exactly one JSON key through
 * @SerializedName, so Gson reads and writes the annotated key rather than the Kotlin property
 * name. The class has no logic of its own beyond the equals, hashCode, toString, copy and
 * componentN members that Kotlin generates for a data class.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Most properties add a Label suffix to their key, so {"where":"x"} lands in whereLabel, while the
 * last eleven keep the key as their name. Keys such as "Reason 01" hold a space and cannot be
 * Kotlin identifiers, so the annotation is the only thing linking them to reason01Label. Gson
 * builds this class without calling the constructor because it has no no-argument form, so a key
 * missing from the JSON leaves that property null despite its non-null String type. The generated
 * componentN functions follow this parameter order.
 */
data class Expressvisit(@SerializedName("cannotRequest")val cannotRequestLabel:String,
                        @SerializedName("invalidSchedule")val invalidScheduleLabel:String,
                        @SerializedName("expressVisitTitle")val expressVisitTitleLabel:String,
                        @SerializedName("scheduleVisitLabel")val scheduleVisitLabel:String,
                        @SerializedName("dateLabel")val dateLabel:String,
                        @SerializedName("locationLabel")val locationLabel:String,
                        @SerializedName("requirementsLabel")val requirementsLabel:String,
                        @SerializedName("cancelSuccess")val cancelSuccessLabel:String,
                        @SerializedName("remember")val rememberLabel:String,
                        @SerializedName("rememberText")val rememberTextLabel:String,
                        @SerializedName("incidentReport")val incidentReportLabel:String,
                        @SerializedName("addIncident")val addIncidentLabel:String,
                        @SerializedName("where")val whereLabel:String,
                        @SerializedName("addSuccess")val addSuccessLabel:String,
                        @SerializedName("Reason 01")val reason01Label:String,
                        @SerializedName("Reason 02")val reason02Label:String,
                        @SerializedName("Reason 03")val reason03Label:String,
                        @SerializedName("Reason 04")val reason04Label:String,
                        @SerializedName("Reason 05")val reason05Label:String,
                        @SerializedName("selectPeriod")val selectPeriodLabel:String,
                        @SerializedName("selectAnotherPeriod")val selectAnotherPeriodLabel:String,
                        @SerializedName("doYouWantScheduleTheVisit")val doYouWantScheduleTheVisitLabel:String,
                        @SerializedName("doYouWantCancelTheVisit")val doYouWantCancelTheVisitLabel:String,
                        @SerializedName("reason")val reasonLabel:String,
                        @SerializedName("scheduleAVisit")val scheduleAVisitLabel:String,
                        @SerializedName("selectFacility")val selectFacilityLabel:String,
                        @SerializedName("selectReason")val selectReasonLabel:String,
                        @SerializedName("temporaryPassAvailable")val temporaryPassAvailableLabel:String,
                        @SerializedName("youCannotRequestTemporaryPass")val youCannotRequestTemporaryPassLabel:String,
                        @SerializedName("startingDateIsOver")val startingDateIsOver: String,
                        @SerializedName("employeeHasCurrentExpressVisit")val employeeHasCurrentExpressVisit: String,
                        @SerializedName("employeeHasVisitWithSameReason")val employeeHasVisitWithSameReason: String,
                        @SerializedName("employeeHasSeatInHeadquarter")val employeeHasSeatInHeadquarter: String,
                        @SerializedName("scheduleNotConfigured")val scheduleNotConfigured: String,
                        @SerializedName("scheduleCapacityFull")val scheduleCapacityFull: String,
                        @SerializedName("visitAlreadyScheduleForThisRangeOfDates")val visitAlreadyScheduleForThisRangeOfDates: String,
                        @SerializedName("employeeExpressVisitSavedCorrectly")val employeeExpressVisitSavedCorrectly: String,
                        @SerializedName("temporaryPassSavedCorrectly")val temporaryPassSavedCorrectly: String,
                        @SerializedName("noHeadquartersAvailable")val noHeadquartersAvailable: String,
                        @SerializedName("noExpressVisitsFound")val noExpressVisitsFound: String,
                        @SerializedName("noTemporaryPassForDate")val noTemporaryPassForDate: String)
