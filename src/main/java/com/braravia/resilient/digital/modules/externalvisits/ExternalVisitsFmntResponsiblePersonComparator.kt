/*
 * Sorts responsible persons by lastName; compareValues places a null before any value, and equal
 * names return zero.
 */
package com.braravia.resilient.digital.modules.externalvisits

import com.braravia.resilient.digital.models.ResponsiblePerson

class ExternalVisitsFmntResponsiblePersonComparator : Comparator<ResponsiblePerson> {
    override fun compare(a: ResponsiblePerson, b: ResponsiblePerson): Int =
        compareValues(a.lastName, b.lastName)
}
