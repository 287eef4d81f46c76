package com.braravia.resilient.digital.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room row of info_profile, the stored profile of the employee. Every column is nullable and starts
 * as null, so Room builds a row with the no-argument constructor and fills it through the setters.
 * idEmployee is the key; a null one is assigned by SQLite on insert.
 */
@Entity(tableName = "info_profile")
class InfoProfile {
    /**
     * Keep this nullable: with autoGenerate, Room treats null as unset and lets SQLite pick the
     * id, while any non-null value is inserted as given.
     */
    @PrimaryKey(autoGenerate = true)
    var idEmployee: Long? = null
    var idCatLunch: Long? = null
    var employeeNumber: String? = null
    var curp: String? = null
    var gender: String? = null
    var age: String? = null
    var name: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var phone: String? = null
    /**
     * Dates and age are stored as text, exactly as received.
     */
    var birthDate: String? = null
    var employeeStatus: Int? = null
    var suspectStatus: Int? = null
    var riskStatus: Int? = null
    var covidConfirmation: Int? = null
    var disclaimerFlag: Int? = null
    var officeConfirmationAccess: Int? = null
    var lunchScheduleDate: String? = null
    var assignedReturnGroup: Int? = null
    var sendMessageDate: String? = null
    var createdDate: String? = null
    var updatedDate: String? = null
    var modifiedBy: String? = null
}
