/*
 * Holds five mutable, nullable properties: headquarter and area text, an image URL, a Workstation
 * and a list of Areas.
 */
package com.braravia.resilient.digital.models

class DataRespServiceSeats(var descHeadquarter: String?,
                           var descArea: String?,
                           var imgUrl: String?,
                           var seat: Workstation?,
                           var areas: ArrayList<Areas>?)
