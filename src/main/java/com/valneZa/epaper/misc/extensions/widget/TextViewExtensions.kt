package com.valneZa.epaper.misc.extensions.widget

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.TextView
import com.valneZa.h24.epaper.R

private const val LINK_ARROW = "↗"
private const val NO_BREAK_SPACE = "\u00A0"

/**
 * Ends an external-link label with the link arrow, tied to the last word by a no-break space so
 * that the arrow never wraps onto a line of its own. An arrow already in the text is not doubled.
 */
fun TextView.fixLinkEndArrow() {
    val label = text.toString().trimEnd().removeSuffix(LINK_ARROW).trimEnd()
    text = label + NO_BREAK_SPACE + LINK_ARROW
}

/**
 * Shows [bold] in bold, directly followed by [rest].
 */
fun TextView.setFirstPartBoldText(bold: String, rest: String) {
    text = SpannableStringBuilder(bold + rest).apply {
        setSpan(StyleSpan(Typeface.BOLD), 0, bold.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/**
 * Page label of an article; [pageNumber] is the 0-based page index, shown 1-based ("Seite 3").
 */
fun TextView.setPageCategoryText(pageNumber: Int) {
    text = context.getString(R.string.article_page_number, pageNumber + 1)
}
