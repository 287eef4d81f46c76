/*
 * Small TextView helpers that set a typeface or append one or two newlines to the text.
 */
package com.braravia.resilient.digital.utilities.extensions

import android.graphics.Typeface
import android.widget.TextView

fun TextView.customFont(customFont: Typeface) {
    typeface = customFont
}

//New paragraph
fun TextView.lineBreak() = append("\n")

//New related paragraphs
fun TextView.doubleLineBreak() = append("\n\n")
