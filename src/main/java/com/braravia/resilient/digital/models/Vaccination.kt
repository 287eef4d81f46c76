/*
 * Holds vaccination-related text values read from JSON with Gson, one String property per JSON
 * key. Each @SerializedName fixes the JSON key, so a property can be renamed in Kotlin without
 * changing the input it reads, while editing the annotation string changes which key fills it.
 * Several properties already differ from their keys, such as firtsApplicationsDateLabel reading
 * firstApplicationsDate and cancelMyAppointmentLabel reading cancelMyAppointment. The class has no
 * behavior of its own, so callers only read the parsed fields.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is a non-null String and there is no no-argument constructor, so Gson builds
 * instances without running this constructor. A key missing from the JSON therefore leaves its
 * property null despite the declared type, and Kotlin code that relies on that type can then fail,
 * so the input must carry every key listed here. As a data class, its equals, hashCode, toString
 * and copy cover every property, so two instances parsed from identical JSON compare equal. The
 * trailing comma after the last property is valid Kotlin syntax.
 */
data class Vaccination(
    @SerializedName("addYourVaccines")
    val addYourVaccines:String,
    @SerializedName("vaccinationPlace")
    val vaccinationPlace:String,
    @SerializedName("vaccineType")
    val vaccineType:String,
    @SerializedName("requiredApplications")
    val requiredApplications:String,
    @SerializedName("oneApplication")
    val oneApplication:String,
    @SerializedName("twoApplication")
    val twoApplication:String,
    @SerializedName("firstApplication")
    val firstApplication:String,
    @SerializedName("secondApplication")
    val secondApplication:String,
    @SerializedName("yourVaccine")
    val yourVaccine:String,
    @SerializedName("applicationsLabel")
    val applicationsLabel:String,
    @SerializedName("confirmSecondApplication")
    val confirmSecondApplication:String,
    @SerializedName("selectPlace")
    val selectPlace:String,
    @SerializedName("addOther")
    val addOther:String,
    @SerializedName("selectButton")
    val selectButton:String,
    @SerializedName("applicationLabel")
    val applicationLabel:String,
    @SerializedName("confirmVaccineRegistrationQuestion")
    val confirmVaccineRegistrationQuestion:String,
    @SerializedName("numberOfNumber")
    val numberOfNumber:String,
    @SerializedName("placeLabel")
    val placeLabel:String,
    @SerializedName("editButton")
    val editButton:String,

    @SerializedName("editVaccine")

    val editVaccine:String,
    @SerializedName("vaccineReminderTitle")
    val vaccineReminderTitle:String,
    @SerializedName("vaccineReminderBody")
    val vaccineReminderBody:String,


@SerializedName("scheduledDateLabel")
val scheduledDateLabel:String,
@SerializedName("hourLabel")
val hourLabel:String,
@SerializedName("scheduleAnotherDateLabel")
val scheduleAnotherDateLabel:String,
@SerializedName("timeVaccinatedAlreadyExpired")
val timeVaccinatedAlreadyExpired:String,
@SerializedName("timeFirstVaccinatedAlreadyExpired")
val timeFirstVaccinatedAlreadyExpiredLabel:String,



@SerializedName("cancelMyAppointment")
val cancelMyAppointmentLabel:String,
@SerializedName("scheduledVaccination")
val scheduledVaccinationLabel:String,
@SerializedName("editSchedule")
val editScheduleLabel:String,
@SerializedName("firstApplicationsDate")
val firtsApplicationsDateLabel:String,
@SerializedName("scheduleSecondVacciantion")
val scheduleSecondVaccinationLabel:String,
@SerializedName("dontForgetScheduleSecondVacciantion")
val dontForgetScheduleSecondVacciantion:String,
@SerializedName("scheduledFirstApplicationDate")
val scheduledFirstApplicationDateLabel:String,
@SerializedName("scheduledSecondApplicationDate")
val scheduledSecondApplicationDateLabel:String,

@SerializedName("scheduleAnDateForApplication")
val scheduleAnDateForApplicationLabel:String,
@SerializedName("selectAnHour")
val selectAnHourLabel:String,
@SerializedName("registerApplication")
val registerApplicationLabel:String,
@SerializedName("scheduleAppoiment")
val scheduleAppoimentLabel:String,
@SerializedName("notFound")
val notFound:String,

@SerializedName("noValidFetchParam")
val noValidFetchParam: String,
@SerializedName("secondVaccinationDateDetails")
val secondVaccinationDateDetails: String,
@SerializedName("addVaccinationCertificate")
val addVaccinationCertificate: String,
@SerializedName("addBoosterShot")
val addBoosterShot: String,
@SerializedName("boosterShot")
val boosterShot: String,
@SerializedName("lastBoosterShot")
val lastBoosterShot: String,


)
