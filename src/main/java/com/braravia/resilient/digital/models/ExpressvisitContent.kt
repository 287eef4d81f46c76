/*
 * Defines a Room table of text labels, where each row holds the same set of label strings for one
 * value of its language key. A caller reads or writes a whole row at a time through this data
 * class, so the language value picks which set of labels applies.
 */
package com.braravia.resilient.digital.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Because specificLanguage is the primary key, stored in the column "language", the table holds at
 * most one row per language. The other properties use Room's default column names, which are the
 * property names. Since every field is a non-null Kotlin String, Room makes each column NOT NULL,
 * so each row must supply a value for every label.
 */
@Entity(tableName = "content_expressvisit")
data class ExpressvisitContent(
    @PrimaryKey @ColumnInfo(name = "language") val specificLanguage: String,
    val cannotRequestLabel: String ,
    val invalidScheduleLabel: String ,
    val expressVisitTitleLabel: String ,
    val scheduleVisitLabel: String ,
    val dateLabel: String ,
    val locationLabel: String ,
    val requirementsLabel: String ,
    val cancelSuccessLabel: String,
    val rememberLabel: String,
    val rememberTextLabel: String,
    val incidentReportLabel: String,
    val addIncidentLabel: String,
    val whereLabel:String,
    val addSuccessLabel: String,
    val reason01Label: String,
    val reason02Label: String,
    val reason03Label: String,
    val reason04Label: String,
    val reason05Label: String,
    val selectPeriodLabel: String,
    val selectAnotherPeriodLabel: String,
    val doYouWantScheduleTheVisitLabel: String,
    val doYouWantCancelTheVisitLabel: String,
    val reasonLabel: String,
    val scheduleAVisitLabel: String,
    val selectFacilityLabel: String,
    val selectReasonLabel: String,
    val temporaryPassAvailableLabel: String,
    val youCannotRequestTemporaryPassLabel: String,
    val startingDateIsOver: String,
    val employeeHasCurrentExpressVisit: String,
    val employeeHasVisitWithSameReason: String,
    val employeeHasSeatInHeadquarter: String,
    val scheduleNotConfigured: String,
    val scheduleCapacityFull: String,
    val visitAlreadyScheduleForThisRangeOfDates: String,
    val employeeExpressVisitSavedCorrectly: String,
    val temporaryPassSavedCorrectly: String,
    val noHeadquartersAvailable: String,
    val noExpressVisitsFound: String,
    val noTemporaryPassForDate: String,
)
