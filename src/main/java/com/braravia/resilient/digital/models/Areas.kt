/*
 * Plain mutable holder for an area's description, image URL and workstations, with no Gson key
 * annotations.
 */
package com.braravia.resilient.digital.models

import java.util.ArrayList

class Areas(
    var descArea: String?,
    var imgUrl: String?,
    var workstations: ArrayList<Workstation>?
)
