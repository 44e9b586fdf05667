/*
 * Enum of task states whose text form is the lowercase name, which from parses back
 * case-insensitively.
 */
package app.project

import java.util.Locale

enum class TaskStatus {
    COMPLETED,
    OPEN,
    CANCELED;

    /**
     * Locale.ROOT keeps the text the same whatever the device locale, so from("Canceled") still
     * maps back to CANCELED.
     */
    override fun toString(): String {
        return name.lowercase(Locale.ROOT)
    }

    companion object {
        /** Case-insensitive lookup; returns null for null or unknown values. */
        @JvmStatic
        fun from(s: String?): TaskStatus? {
            return s?.uppercase(Locale.ROOT)?.let {
                // valueOf throws when no constant matches; runCatching turns that into null.
                runCatching { valueOf(it) }.getOrNull()
            }
        }
    }
}
