package com.lanraria.ukulele.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateFunctions {
    companion object {
        const val ISO8601 = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"

        fun formatDateISO8601(date: Date, pattern: String = ISO8601): String =
            SimpleDateFormat(pattern, Locale.US).format(date)

        /**
         * Null when the text is not an ISO 8601 date as formatDateISO8601 writes it.
         */
        fun formatStringToDateISO8601(date: String): Date? = try {
            SimpleDateFormat(ISO8601, Locale.US).parse(date)
        } catch (e: ParseException) {
            null
        }
    }
}
