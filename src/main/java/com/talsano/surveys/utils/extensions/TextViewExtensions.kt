package com.talsano.surveys.utils.extensions

import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat

/**
 * Shows the text read as HTML, or hides the view when there is no text.
 */
fun setHtmlTextOrHide(textView: TextView, text: String?) {
    // Blank counts as no text, so whitespace-only text hides the view too.
    if (text.isNullOrBlank()) {
        textView.visibility = View.GONE
    } else {
        // COMPACT mode separates block elements with single line breaks.
        textView.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
        textView.visibility = View.VISIBLE
    }
}

/**
 * Links inside HTML text take the same color as the text.
 */
fun TextView.setHtmlTextColor(color: Int) {
    setTextColor(color)
    setLinkTextColor(color)
}
