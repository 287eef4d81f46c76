package com.braravia.resilient.digital.utilities

/**
 * Simple class to hold a player state for given content.
 */
data class PlayerState(var window : Int = 0, var position : Long = 0, var whenReady : Boolean = false)
