/*
 * Static helpers for form input: an email pattern check, an emptiness check that ignores all
 * whitespace, and a password check that reports each failed rule as an error code.
 */
package com.braravia.resilient.digital.utilities

import android.widget.EditText
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * @description Util class of String
 *
 **/
open class StringUtils {

    companion object {

        fun isEmail(field: EditText): Boolean {
            val EMAIL_PATTERN =
                "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"
            val pattern: Pattern = Pattern.compile(EMAIL_PATTERN)
            val matcher: Matcher = pattern.matcher(field.text)
            return matcher.matches()
        }

        fun isNotEmpty(field: EditText): Boolean {
            // Whitespace-only input such as "  " counts as empty, because cleanString strips every
            // whitespace character first.
            return field.text != null && cleanString(field.text.toString()).length > 0
        }

        fun cleanString(str: String): String {
            var strRep: String = str.replace("""\s""".toRegex(), "")
            return strRep
        }

        fun validateNewPassword(
            password: String? = null,
            newPassword: String
        ): List<Int> {

            // Codes are added in check order: 1 means shorter than 8, 2 no digit, 3 no uppercase,
            // 4 no lowercase, 5 no special character. An empty list means every rule passed; for
            // example, "abcdefg1" yields [3, 5].
            val hasError = ArrayList<Int>()

            val patternLower = """(?=.*[a-z]).{1,}""".toRegex()
            val patternUpper = """(?=.*[A-Z]).{1,}""".toRegex()
            val patternNumber = """(?=.*[0-9]).{1,}""".toRegex()
            val patternCharacterSpecial = """(?=.*[$&+,:;=\\\\?@#|/'<>^*()%!\[\]"_~`{}-]).{1,}""".toRegex()

            if (newPassword.length < 8) {
                hasError.add(1)
            }
            if(!patternNumber.matches(newPassword)){
                hasError.add(2)
            }
            if(!patternUpper.matches(newPassword)){
                hasError.add(3)
            }
            if(!patternLower.matches(newPassword)){
                hasError.add(4)
            }
            if(!patternCharacterSpecial.matches(newPassword)){
                hasError.add(5)
            }

            return hasError
        }
    }
}
