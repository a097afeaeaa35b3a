/*
 * Draws TextView links in a fixed blue without an underline and sends clicks to Skip.skipWeb
 * instead of URLSpan's default handling. stripUnderline replaces every URLSpan in spannable text
 * with a ClickURLSpan that keeps the same range and URL.
 */
package com.tordario.detect.tools.utils

import android.graphics.Color
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.tordario.detect.tools.common.Skip

/**
 * 取消TextView LinkText的下划线
 */
class ClickURLSpan(url: String) : URLSpan(url) {

    override fun updateDrawState(ds: TextPaint) {
        // super runs first so the color and underline settings below override its defaults.
        super.updateDrawState(ds)
        ds.color = Color.parseColor("#2496FF")//设置文字颜色
        ds.linkColor = Color.parseColor("#2496FF")
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        Skip.skipWeb(url)
    }

    companion object {
        fun stripUnderline(textView: TextView) {
            textView.movementMethod = LinkMovementMethod.getInstance()
            // Non-Spannable text is left as it is, though the movement method is still set.
            if (textView.text is Spannable) {
                val text = textView.text as Spannable
                val spans = text.getSpans(0, text.length, URLSpan::class.java)
                for (span in spans) {
                    val start = text.getSpanStart(span)
                    val end = text.getSpanEnd(span)
                    text.removeSpan(span)
                    val url = span.url
                    text.setSpan(ClickURLSpan(url), start, end, 0)
                }
                // Clearing autoLinkMask before the text is set again stops the TextView from
                // linkifying again, which would put plain URLSpans back in place of these.
                textView.autoLinkMask = 0
                textView.text = text
            }
        }
    }
}
