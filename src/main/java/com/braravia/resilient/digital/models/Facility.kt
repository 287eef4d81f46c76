/*
 * Holds a headquarter's location, seating counts and image data in mutable nullable properties,
 * most of which default to null.
 */
package com.braravia.resilient.digital.models

data class Facility(
    var idHeadquarter: Long? = 0,
    var descHeadquarter: String?= null,
    var timeZone: String?= null,
    var utcOffsset: String?= null,
    var city: String?= null,
    var site: String?= null,
    var returnGroup: Int?= null,
    var workstations: String?= null,
    var siteResponsible: String?= null,
    var capacity: Int?= null,
    var totalAvailableSeats: Int?= null,
    var totalAllocatedSeats: Int?= null,
    var currentPolicy: Int?= null,
    var imageBase64: String?= null,
    var imageUrl: String?= null
)
