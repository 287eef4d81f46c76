package com.braravia.resilient.digital.modules.hotelling.gdc

import kotlin.comparisons.compareValues

// The sort key is the time format itself, so every pair compares as equal.
class TimeFormatComparator<T>(private val timeFormat: String) : Comparator<T> {
    /**
     * Sorting with this comparator keeps the input order, because stable sorts leave equal
     * elements where they are.
     */
    override fun compare(a: T, b: T) = compareValues(timeFormat, timeFormat)
}
