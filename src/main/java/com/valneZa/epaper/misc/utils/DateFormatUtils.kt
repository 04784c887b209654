package com.valneZa.epaper.misc.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Dates as the server and the remote config write them, and as the screens show them.
 * "Original TS" is the server's timestamp, `yyyy-MM-dd'T'HH:mm:ss`; its date-only form
 * `yyyy-MM-dd` is accepted as well.
 */
class DateFormatUtils @Inject constructor() {

    companion object {
        const val DD_MM_YYYY = "dd.MM.yyyy"
        const val ORIGINAL_TS = "yyyy-MM-dd'T'HH:mm:ss"
        const val ORIGINAL_TS_DATE = "yyyy-MM-dd"
        const val COMPACT_DATE = "yyyyMMdd"
        const val PURCHASE_SCREEN_DATE = "dd.MM"
    }

    /**
     * Null when the text does not match the format.
     */
    fun parseFormatSafe(date: String, format: String): Date? = try {
        SimpleDateFormat(format, Locale.US).apply { isLenient = false }.parse(date)
    } catch (e: ParseException) {
        null
    }

    /**
     * A missing or unreadable timestamp gives the current time.
     */
    fun parseOriginalTS(date: String?): Date {
        if (date.isNullOrEmpty()) return Date()
        return parseFormatSafe(date, ORIGINAL_TS) ?: parseFormatSafe(date, ORIGINAL_TS_DATE) ?: Date()
    }

    /**
     * The edition date of a link segment: `yyyy-MM-dd` (a full timestamp also matches by its date
     * part) or `yyyyMMdd`. An unreadable date gives the current time.
     */
    fun parseOriginalTSDate(date: String): Date =
        parseFormatSafe(date, ORIGINAL_TS_DATE) ?: parseFormatSafe(date, COMPACT_DATE) ?: Date()

    /**
     * Day and month of a publication date given as an original timestamp, e.g. "12.03"; text that
     * is no timestamp is shown as it is, null as "".
     */
    fun formatPurchaseScreenDate(pubDate: String?): String {
        if (pubDate.isNullOrEmpty()) return ""
        val date = parseFormatSafe(pubDate, ORIGINAL_TS) ?: parseFormatSafe(pubDate, ORIGINAL_TS_DATE) ?: return pubDate
        return SimpleDateFormat(PURCHASE_SCREEN_DATE, Locale.US).format(date)
    }
}
