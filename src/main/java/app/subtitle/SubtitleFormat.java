/*
 * Reads a "Format:" header line and records the column positions of the start, end, style and text
 * fields plus the total field count. It returns null when start, end or text is absent.
 */
package app.subtitle;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.common.base.Ascii;

import app.util.Preconditions;

final class SubtitleFormat {

    public final int startIndex;
    public final int endIndex;
    public final int styleIndex;
    public final int textIndex;
    public final int fieldCount;

    private SubtitleFormat(int startIndex, int endIndex, int styleIndex, int textIndex, int fieldCount) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.styleIndex = styleIndex;
        this.textIndex = textIndex;
        this.fieldCount = fieldCount;
    }

    @Nullable
    public static SubtitleFormat parseFormat(String formatLine) {
        // The prefix is required, and it is cut off before the rest is split on commas.
        Preconditions.checkArgument(formatLine.startsWith("Format:"));
        final String[] formatTokens = TextUtils.split(formatLine.substring("Format:".length()), ",");
        int startIndex = -1;
        int endIndex = -1;
        int styleIndex = -1;
        int textIndex = -1;
        for (int i = 0; i < formatTokens.length; i++) {
            // Names are trimmed and lower-cased, so " Start" and "START" both match; unknown names
            // are skipped, and a repeated name keeps its last position.
            final String token = Ascii.toLowerCase(formatTokens[i].trim());
            switch (token) {
                case "start":
                    startIndex = i;
                    break;
                case "end":
                    endIndex = i;
                    break;
                case "style":
                    styleIndex = i;
                    break;
                case "text":
                    textIndex = i;
                    break;
            }
        }
        // Style may stay -1. For example, "Format: Layer, Start, End, Style, Text" gives start 1,
        // end 2, style 3, text 4 and fieldCount 5.
        return (startIndex != -1 && endIndex != -1 && textIndex != -1)
                ? new SubtitleFormat(startIndex, endIndex, styleIndex, textIndex, formatTokens.length)
                : null;
    }
}
