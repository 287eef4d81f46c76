package com.braravia.resilient.digital.interfaces

import android.view.View

/**
 * Click listener that an adapter delegates to, receiving the view and its position.
 */
interface DelegateClickListener {
    /*
    * Funcion para los escuchadores de eventos click
    * */
    fun delegateOnClick(vista: View, position: Int)
}
