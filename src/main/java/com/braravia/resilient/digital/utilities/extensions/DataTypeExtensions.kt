package com.braravia.resilient.digital.utilities.extensions

import android.util.Log

//Capitalizes the third word (the month); each word is followed by a space
fun String.capitalizeMonth(): CharSequence {
    // Stays empty when there are fewer than three words, so the caller then gets "".
    var month = ""
    val words = this.split(" ").toMutableList()
    try {
        words[2] = words[2].capitalize()
        // Every word, the last one too, is followed by a space, so "a b c" gives "a b C ".
        for (element in words) month += "$element "
    } catch (e: IndexOutOfBoundsException) {
        e.message?.let { Log.d("capitalizeMonth", it) }
    }
    return month
}

//Returns the text before the first comma, or "" for null
fun String?.getFirstElement(): String {
    var result = this ?: ""
    // Splitting never yields an empty list, so index 0 always exists; with no comma the whole
    // string is returned.
    return result.split(",")[0]
}
