/*
 * Formats, parses and converts date strings and Date values, compares Date instants, computes ages
 * and elapsed time, and maps month numbers to abbreviations. Every member sits in the companion
 * object, so callers use it statically. The conversion helpers parse with one SimpleDateFormat
 * pattern and format with another, mostly under the es-ES locale. getDateFormatTitle chains
 * dayValidator, getDateFromString and getDateWithFormat to build a short heading. A new formatter
 * is built on each call, so no formatter state is shared between calls.
 */
package com.braravia.resilient.digital.utilities

import android.content.Context
import android.util.Log
import com.braravia.resilient.digital.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateUtils {
    companion object {
        /**
         * Name of the companion object's class, used as the log tag by getDateWithFormat.
         */
        private val TAG: String = DateUtils.javaClass.name

        fun getTAG(): String = TAG

        fun getTodayDateWithFormat(
            format: String,
            locale: Locale
        ): String {
            var date = Date()
            var dateFormat = SimpleDateFormat(format, locale)
            return dateFormat.format(date)
        }

        /**
         * Formats the given date with the pattern and locale. If formatting throws ParseException
         * or NullPointerException, the error is logged and the empty string is returned instead.
         */
        fun getDateWithFormat(
            format: String,
            date: Date?,
            locale: Locale
        ): String {
            var todaysDate = ""
            try {
                var dateFormat = SimpleDateFormat(format, locale)
                todaysDate = dateFormat.format(date)
            } catch (error: ParseException) {
                Log.e(getTAG(), error.toString())
            } catch (error: NullPointerException) {
                Log.e(getTAG(), error.toString())
            }
            return todaysDate
        }

        /**
         * Parses under es-ES. Any exception, such as text that does not match the pattern, yields
         * null rather than propagating.
         */
        fun getDateFromString(
            stringDate: String?,
            dateFormat: String
        ): Date? {
            val dateToFormat = SimpleDateFormat(dateFormat, Locale.forLanguageTag("es-ES"))
            return try {
                dateToFormat.parse(stringDate)
            } catch (ex: Exception) {
                null
            }
        }

        /**
         * Reorders a yyyy-MM-dd string to dd-MM-yyyy, and a parse failure propagates as
         * ParseException. The next four helpers work the same way, using the input and output
         * patterns named in their bodies.
         */
        fun convertDateOtherFormat(stringFecha: String?): String {
            val fecha = SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag("es-ES")).parse(stringFecha)
            return SimpleDateFormat("dd-MM-yyyy", Locale.forLanguageTag("es-ES")).format(fecha)
        }

        fun convertDateOtherFormatEN(stringFecha: String?): String {
            val fecha = SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag("es-ES")).parse(stringFecha)
            return SimpleDateFormat("MM-dd-yyyy", Locale.forLanguageTag("es-ES")).format(fecha)
        }

        fun convertDateOtherFormatDiagonal(stringFecha: String?): String {
            val fecha = SimpleDateFormat("yyyy/MM/dd", Locale.forLanguageTag("es-ES")).parse(stringFecha)
            return SimpleDateFormat("dd-MM-yyyy", Locale.forLanguageTag("es-ES")).format(fecha)
        }

        @Throws(ParseException::class)
        fun convertDateOtherFormatDiagonalEN(stringFecha: String?): String {
            val fecha = SimpleDateFormat("yyyy/MM/dd", Locale.forLanguageTag("es-ES")).parse(stringFecha)
            return SimpleDateFormat("MM-dd-yyyy", Locale.forLanguageTag("es-ES")).format(fecha)
        }

        fun convertDateOtherFormatDiagonalEndpoint(stringFecha: String?): String {
            val fecha = SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag("es-ES")).parse(stringFecha)
            return SimpleDateFormat("yyyy/MM/dd", Locale.forLanguageTag("es-ES")).format(fecha)
        }

        /**
         * The output spells out the month name as the es-ES locale writes it, between day and
         * year.
         */
        @Throws(ParseException::class)
        fun convertDateToMonthString(stringFecha: String?): String {
            val fecha = SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag("es-ES")).parse(stringFecha)
            return SimpleDateFormat("dd MMMM yyyy", Locale.forLanguageTag("es-ES")).format(fecha)
        }

        /**
         * Expects a yyyy-MM-dd string, and a missing or non-numeric part throws. The year
         * difference drops by one when today's day of year comes before the birthday's. For
         * example, someone born 30 calendar years ago whose birthday falls later in the year than
         * today gets 29.
         */
        fun calculateAge(birthdate: String): String {
            val parts = birthdate.split("-")
            val birthDate = Calendar.getInstance()
            val currentDate = Calendar.getInstance()
            // Calendar months are zero-based
            birthDate.set(parts[0].toInt(), parts[1].toInt() - 1, parts[2].toInt())

            var age = currentDate.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR)
            if (currentDate.get(Calendar.DAY_OF_YEAR) < birthDate.get(Calendar.DAY_OF_YEAR)) {
                age--
            }
            return age.toString()
        }

        /**
         * Compares the millisecond timestamps, and if either date is null the result is false. The
         * two methods that follow share this rule, using strict less-than and exact equality.
         */
        fun isDateInThePastOrEqual(datePrev: Date?, datePost: Date?): Boolean {
            if (datePrev != null && datePost != null) {
                return datePrev.time <= datePost.time
            }
            return false
        }

        fun isDateInThePast(datePrev: Date?, datePost: Date?): Boolean {
            if (datePrev != null && datePost != null) {
                return datePrev.time < datePost.time
            }
            return false
        }

        fun isDateToday(datePrev: Date?, datePost: Date?): Boolean {
            if (datePrev != null && datePost != null) {
                // True only when both instants are identical to the millisecond.
                return datePrev.time == datePost.time
            }
            return false
        }

        fun getDateFormatTitle(
            context: Context,
            date: String? = "",
            locale: Locale = Locale.forLanguageTag("es-ES")
        ): String {
            // A non-empty date that dayValidator does not treat as today is parsed as a full
            // timestamp and shown as day and short month. An empty, null or today's date yields
            // the localized today label followed by today's day and short month.
            return if (date?.isNotEmpty() == true && !dayValidator(date)) {
                getDateWithFormat("d MMM", getDateFromString(date, "yyyy-MM-dd'T'hh:mm:ss"), locale)
            } else {
                "${context.getString(R.string.today_label)} ${getTodayDateWithFormat("d MMM", locale)}"
            }
        }

        private fun dayValidator(date: String?): Boolean {
            // An unparseable date falls back to the current time, so it counts as today.
            val today = getDateFromString(date, "yyyy-MM-dd") ?: Date()
            return android.text.format.DateUtils.isToday(today.time)
        }

        /**
         * Milliseconds since timeSelected are divided by 3,600,000 and truncated, so 90 minutes
         * ago gives 1. A future time gives a negative count.
         */
        fun getHoursDiff(timeSelected: Date): Long? {
            return ((Calendar.getInstance()?.time?.time)?.minus(timeSelected.time))?.div(
                (1000 * 60 * 60).toLong()
            )
        }

        /**
         * Gives the minutes left over after whole hours. For example, 90 minutes ago is 5,400,000
         * ms, which is 90 whole minutes, and the remainder after 60 is 30.
         */
        fun getMinutesDiff(timeSelected: Date): Long? {
            return ((Calendar.getInstance()?.time?.time)?.minus(timeSelected.time))?.div(
                (1000 * 60).toLong()
            )?.rem(60)
        }

        /**
         * Maps 1..12 to Spanish uppercase three-letter abbreviations, and null or any other value
         * gives the empty string. getMonthEN does the same with English abbreviations.
         */
        fun getMonth(month: Int?): String {
            return when (month) {
                1 -> "ENE"
                2 -> "FEB"
                3 -> "MAR"
                4 -> "ABR"
                5 -> "MAY"
                6 -> "JUN"
                7 -> "JUL"
                8 -> "AGO"
                9 -> "SEP"
                10 -> "OCT"
                11 -> "NOV"
                12 -> "DIC"
                else -> ""
            }
        }

        fun getMonthEN(month: Int?): String {
            return when (month) {
                1 -> "JAN"
                2 -> "FEB"
                3 -> "MAR"
                4 -> "APR"
                5 -> "MAY"
                6 -> "JUN"
                7 -> "JUL"
                8 -> "AUG"
                9 -> "SEP"
                10 -> "OCT"
                11 -> "NOV"
                12 -> "DEC"
                else -> ""
            }
        }
    }
}
