/*
 * Colors and fills a ProgressBar from a character count. The bar is red at three or fewer
 * characters and yellow above that, and it turns green at full progress once the caller marks the
 * input safe.
 */
package com.braravia.resilient.digital.utilities.extensions

import android.content.Context
import android.content.res.ColorStateList
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.braravia.resilient.digital.R

const val MAX_PROGRESS = 8
const val MAX_CHARACTERS = 3

/**
 * For example, 2 characters give red at 2 and 5 give yellow at 5, while safe=true gives green at 8
 * whatever the count.
 */
fun ProgressBar.validator(context: Context, characters: Int, safe: Boolean = false) {
    when {
        !safe -> {
            when {
                characters <= MAX_CHARACTERS -> {
                    progressTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.red_pb))
                    progress = characters
                }
                else -> {
                    progressTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.yelllow_pb))
                    progress = characters
                }
            }
        }
        else -> {
            progressTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.green_pb))
            progress = MAX_PROGRESS
        }
    }
}
