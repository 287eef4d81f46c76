/*
 * Holds one workstation's seat and availability details in mutable, nullable properties that the
 * constructor fills.
 */
package com.braravia.resilient.digital.models

/**
 * These constructor parameters are plain arguments, not properties, so they exist only while the
 * init block copies them.
 */
class Workstation(
    idWorkstation: Int?,
    idDepartment: Int?,
    descWorkstation: String?,
    floorNumber: String?,
    seatName: String?,
    allocatedFlag: Boolean?,
    availableDate: String?,
    availableFrom: String?,
    undefinedRotationFlag: Boolean?
) {
    var idWorkstation: Int? = null
    var idDepartment: Int? = null
    var descWorkstation: String? = null
    var floorNumber: String? = null
    var seatName: String? = null
    /**
     * This false default never lasts, because the init block runs after it and overwrites it with
     * the argument.
     */
    var allocatedFlag: Boolean? = false
    var availableDate: String? = null
    var availableFrom: String? = null
    var undefinedRotationFlag: Boolean? = false

    /**
     * Copies every argument as it is, so a null for allocatedFlag or undefinedRotationFlag gives
     * null, not false.
     */
    init {
        this.idWorkstation = idWorkstation
        this.idDepartment = idDepartment
        this.descWorkstation = descWorkstation
        this.floorNumber = floorNumber
        this.seatName = seatName
        this.allocatedFlag = allocatedFlag
        this.availableDate = availableDate
        this.availableFrom = availableFrom
        this.undefinedRotationFlag = undefinedRotationFlag
    }
}
