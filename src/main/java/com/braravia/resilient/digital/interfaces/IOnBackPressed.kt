package com.braravia.resilient.digital.interfaces

/*
* Interfaz para sebreescribir en presionar volver
* método onBackPressed() en vistas que requieran presionar volver de
* fragmentos anidados
* */
interface IOnBackPressed {
    /*
    * Funcion para detectar el evento de presionar volver
    * Devuelve un true si ha sido sobreescrita en una view
    * */
    fun onBackPressed(): Boolean
}
