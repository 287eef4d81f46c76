/*
 * Sorts facility records by descHeadquarter in natural order; compareValues places a null value
 * before any non-null one.
 */
package com.braravia.resilient.digital.modules.externalvisits

import com.braravia.resilient.digital.models.DataRespServiceFacilities

class ExternalVisitsFmntFacilitiesComparator : Comparator<DataRespServiceFacilities> {
    override fun compare(a: DataRespServiceFacilities, b: DataRespServiceFacilities): Int =
        compareValues(a.descHeadquarter, b.descHeadquarter)
}
