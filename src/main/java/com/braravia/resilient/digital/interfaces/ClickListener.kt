package com.braravia.resilient.digital.interfaces

import android.view.View

/**
 * Click listener that passes the tapped view and its position in the list.
 */
interface ClickListener {
    /*
    * Funcion para los escuchadores de eventos click
    * */
    fun onClick(vista: View, posicion: Int)
}
