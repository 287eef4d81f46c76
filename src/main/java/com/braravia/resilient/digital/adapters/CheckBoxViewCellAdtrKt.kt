/*
 * Declares one shared top-level nullable position, null until code assigns it.
 */
@file:JvmName("CheckBoxViewCellAdtrKt")

package com.braravia.resilient.digital.adapters

var lastPosition: Int? = null
