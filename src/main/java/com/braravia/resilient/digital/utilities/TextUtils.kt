/*
 * Bolds every case-insensitive occurrence of each keyword and returns the styled copy. Matches are
 * found in a lowercased copy of the text, and the spans are applied at the same offsets in the
 * original.
 */
package com.braravia.resilient.digital.utilities

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import java.util.Locale

class TextUtils {

    companion object {

        fun emboldenKeywords(
            text : String,
            searchKeywords : Array<String>): SpannableStringBuilder {
            val masterText: String = text.lowercase(Locale.ENGLISH)
            val span = SpannableStringBuilder(text)
            for (keyword in searchKeywords) {
                // an empty keyword would match at every offset forever
                if (keyword.isEmpty()) continue
                val query: String = keyword.lowercase(Locale.ENGLISH)
                val len: Int = keyword.length
                var start: Int = masterText.indexOf(query)
                var offset = 0
                while (start >= 0) {
                    // The span is inclusive on both ends, so text later inserted at a span edge
                    // also turns bold.
                    span.setSpan(
                        StyleSpan(Typeface.BOLD), start, start + len,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    // Searching resumes after the end of the match, which skips overlapping hits.
                    // "aaa" with keyword "aa" bolds only 0..2, while "Cat cat" with "CAT" bolds
                    // 0..3 and 4..7.
                    offset = start + len
                    start = masterText.indexOf(query, offset)
                }
            }

            return span
        }
    }
}
