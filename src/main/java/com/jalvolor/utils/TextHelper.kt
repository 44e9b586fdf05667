package com.jalvolor.utils

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import com.jalvolor.models.User
import com.jalvolor.R
import kotlin.jvm.JvmStatic

object TextHelper {

    /**
     * Returns true if a CharSequence is empty (zero length) or is null
     * or consists solely of whitespace characters.
     *
     * @param str String to check
     * @return `true` if the String is empty, contains only whitespace, or is `null`
     */
    @JvmStatic
    fun isBlank(str: CharSequence?): Boolean {
        // Null and zero-length input count as blank without trimming.
        return if (str == null || str.length == 0) {
            true
        } else {
            TextUtils.getTrimmedLength(str) == 0
        }
    }

    /**
     * Returns the initials of the [user]'s name, or an empty string if the user has no name.
     */
    fun getInitials(user: User?, context: Context?): String {
        // Null, missing or empty names all yield "".
        if (user == null || user.getName() == null || user.getName()!!.isEmpty()) {
            return ""
        }

        val userNameInitials = user.getName()

        return getInitials(userNameInitials!!, context)
    }

    /**
     * For example, "  ann lee  " gives "AL" and "John Ronald Tolkien" gives "JR". At most two
     * initials are kept.
     */
    fun getInitials(fullName: String, context: Context?): String {
        var fullName = fullName
        if (isBlank(fullName)) {
            return ""
        }

        // strip the formatted name suffix from the end of the name
        if (context != null) {
            // The suffix resource is a format pattern. Formatting it with "" leaves only its fixed
            // text, which can then be matched at the end of the name.
            val counter = context.getString(R.string.user_name_suffix)
            val testCounter = String.format(counter, "")
            if (fullName.endsWith(testCounter)) {
                fullName = fullName.substring(0, fullName.length - testCounter.length)
            }
        }

        // stores initials
        val initials = StringBuilder()

        // trim ..., like spaces
        val begin: Int
        var end: Int
        var currentPosition: Int
        var is_space: Boolean
        var isBegin = false

        begin = 0
        end = fullName.length - 1
        currentPosition = begin
        // Trims from both ends, treating every char <= ' ' as whitespace like String.trim. If
        // nothing remains, the range below is empty.
        while (currentPosition <= end) {
            is_space = if (!isBegin)
                fullName[currentPosition] <= ' '
            else
                fullName[end] <= ' '
            if (!isBegin) {
                if (!is_space)
                    isBegin = true
                else
                    currentPosition++
            } else {
                if (!is_space)
                    break
                else
                    end--
            }
        }

        // create new trimmed name
        val trimmedName = fullName.subSequence(currentPosition, end + 1).toString()

        // split on spaces
        val split = trimmedName.split("\\s+".toRegex()).toTypedArray()
        // Leading whitespace is already trimmed, but an empty part is still skipped below.
        for (s in split) {
            // don't append empty strings
            if (!TextUtils.isEmpty(s)) {
                initials.append(s[0])
            }

            // Stops once two initials are collected.
            if (initials.length > 1) {
                break
            }
        }

        // Kotlin's uppercase() is locale-independent.
        return initials.toString().uppercase()
    }

    /**
     * Strip out the html chars from text.
     *
     * @param text - text, which should be stripped.
     * @return string representation without html chars.
     */
    fun stripHtml(text: String): String {
        val toHtmlString: Spanned
        // Legacy mode parses the HTML. toString then keeps only the text and drops all spans.
        toHtmlString = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)

        return toHtmlString.toString()
    }

    /**
     * Utility extension function to map the string literal "null" to [null].
     */
    internal fun String.nullIfLiteralNull(): String? = if (this == "null") null else this
}
