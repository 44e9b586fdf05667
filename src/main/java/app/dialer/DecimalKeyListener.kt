package app.dialer

import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.NumberKeyListener
import com.jalvolor.uikit.compose.SourceMatcher
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Key listener that accepts digits, a single leading minus sign and a single
 * decimal separator of the given locale.
 * */
internal class DecimalKeyListener(locale: Locale) : NumberKeyListener(), SourceMatcher {

    private val decimalSeparator: Char = DecimalFormatSymbols(locale).decimalSeparator
    private val minusSign: Char = DecimalFormatSymbols(locale).minusSign

    override fun getAcceptedChars(): CharArray =
        charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', minusSign, decimalSeparator)

    override fun getInputType() =
        InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_CLASS_NUMBER

    override fun filter(
        source: CharSequence,
        sourceStart: Int,
        sourceEnd: Int,
        dest: Spanned,
        destinationStart: Int,
        destinationEnd: Int
    ): CharSequence? {
        val filtered = super.filter(source, sourceStart, sourceEnd, dest, destinationStart, destinationEnd)
        // Continue from the parent's result when it removed characters.
        val text: CharSequence = filtered ?: source
        val textStart = if (filtered == null) sourceStart else 0
        val textEnd = if (filtered == null) sourceEnd else filtered.length

        // Track whether a minus sign or decimal separator already exists outside the replaced range.
        var decimalSeparatorAppeared = false
        var minusSignAppeared = false
        var index = 0

        // Checking if the "minus sign" or "decimal separator" characters appeared "before" the replacement code sequence
        while (index <= destinationStart - 1) {
            if (dest[index] == minusSign) {
                minusSignAppeared = true
            } else if (dest[index] == decimalSeparator) {
                decimalSeparatorAppeared = true
            }
            index++
        }

        // A "minus sign" after the replaced range rejects the input
        index = destinationEnd
        // Typing before an existing minus, e.g. "3" at the start of "-5", would give "3-5", so the
        // whole edit is dropped.
        while (index <= dest.lastIndex) {
            if (dest[index] == minusSign) {
                return ""
            }
            if (dest[index] == decimalSeparator) {
                decimalSeparatorAppeared = true
            }
            index++
        }

        // Remove disallowed characters from the inserted text, last to first
        var modifiedSource: SpannableStringBuilder? = null
        // Walking backwards keeps the indices still to visit valid after a deletion. It also keeps
        // the rightmost separator: pasting "1.2.3" into an empty field gives "12.3".
        for (i in textEnd - 1 downTo textStart) {
            var keepChar = true
            if (text[i] == minusSign) {
                // A minus survives only as the first inserted character, at position 0, when none
                // exists yet.
                keepChar = i == textStart && destinationStart == 0 && !minusSignAppeared
                if (keepChar) {
                    minusSignAppeared = true
                }
            } else if (text[i] == decimalSeparator) {
                keepChar = !decimalSeparatorAppeared
                decimalSeparatorAppeared = true
            }
            if (!keepChar) {
                // A lone rejected character empties the insertion without building a copy.
                if (source.length == 1) {
                    return ""
                }
                if (modifiedSource == null) {
                    modifiedSource = SpannableStringBuilder(text, textStart, textEnd)
                }
                // The builder copies only text[textStart, textEnd), so offsets are shifted
                // by textStart.
                modifiedSource.delete(i - textStart, i + 1 - textStart)
            }
        }
        // When nothing was deleted, the parent's result is returned; null keeps the source as
        // typed.
        return modifiedSource ?: filtered
    }

    /**
     * Checks a whole string: only accepted characters, minus only at index 0, at most one
     * separator. An empty string matches.
     */
    override fun matches(source: String): Boolean {
        var isDecimalSeparatorFound = false

        fun Char.isControlledChar() =
            this == decimalSeparator || this == minusSign

        fun Char.isDecimalSeparator() =
            this == decimalSeparator

        fun Char.isMinusSign() =
            this == minusSign

        if (source.any { getAcceptedChars().contains(it).not() }) {
            return false
        } else {
            source.toCharArray().forEachIndexed { index: Int, char: Char ->
                if (char.isControlledChar()) {
                    if (char.isMinusSign() && index != 0) {
                        return false
                    } else if (char.isDecimalSeparator()) {
                        if (isDecimalSeparatorFound) {
                            return false
                        }
                        isDecimalSeparatorFound = true
                    }
                }
            }
            return true
        }
    }
}
