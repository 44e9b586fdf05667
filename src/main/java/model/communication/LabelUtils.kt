/*
 * Maps any label to the lowercase text of a known LabelType, ignoring case, so "WORK" gives
 * "work".
 */
package model.communication

object LabelUtils {
    @JvmStatic
    fun normalizeLabel(label: String?): String {
        if (label.equals(LabelType.HOME.label, ignoreCase = true)) {
            return LabelType.HOME.label.lowercase()
        } else if (label.equals(LabelType.WORK.label, ignoreCase = true)) {
            return LabelType.WORK.label.lowercase()
        } else if (label.equals(LabelType.MOBILE.label, ignoreCase = true)) {
            return LabelType.MOBILE.label.lowercase()
        }

        // Null and unmatched labels both fall through to "other".
        return LabelType.OTHER.label.lowercase()
    }
}
