/*
 * Reports a selected item's id and name; the extra content defaults to null.
 */
package com.braravia.resilient.digital.interfaces

interface MethodsSelectionItemController {
    fun onSelectedItem(idItemSelected:Long?, nameItemSelected:String?, content:Any? = null)
}
