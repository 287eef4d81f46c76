package com.braravia.resilient.digital.interfaces

/**
 * Receives the new position each time the snap helper settles on a different item.
 */
interface OnSnapPositionChangeListener {
    /*
    * Método con la funcion de identificar cual es la posición actual del snaphelper de la
    * vista donde se usa.
    * Ejemplo: onSnapPositionChangeListener() = nueva posición
    * */
    fun onSnapPositionChange(position: Int)
}
