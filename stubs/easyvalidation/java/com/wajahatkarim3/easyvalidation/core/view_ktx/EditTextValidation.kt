// Stand-in for the EasyValidation library (not served by any registry): only the members this app calls.
package com.wajahatkarim3.easyvalidation.core.view_ktx

import android.widget.EditText

/** True when the field holds any text; otherwise calls [callback] with an error message and returns false. */
fun EditText.nonEmpty(callback: ((message: String) -> Unit)? = null): Boolean {
    val valid = !text.isNullOrEmpty()
    if (!valid) callback?.invoke("Can't be empty!")
    return valid
}
