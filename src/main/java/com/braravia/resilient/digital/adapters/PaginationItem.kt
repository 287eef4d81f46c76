/*
 * Holds the flag telling whether one pagination indicator marks the current page.
 */
package com.braravia.resilient.digital.adapters

class PaginationItem(var current: Boolean) {

}
