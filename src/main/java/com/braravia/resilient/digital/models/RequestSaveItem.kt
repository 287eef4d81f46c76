/*
 * Created empty by its only constructor, then filled field by field.
 */
package com.braravia.resilient.digital.models

class RequestSaveItem {
    var employee: EmployeeItem = EmployeeItem()
    var item: String = ""
    var givenDate: String = ""
    var quantity: Int = 0

    constructor()
}
