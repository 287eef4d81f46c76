/*
 * Requests a picture for an item position; the view may be null.
 */
package com.braravia.resilient.digital.interfaces

import android.view.View

interface DelegateGetPictureListener {
    fun getPicture(vista: View?, position: Int)
}
