/*
 * Reports whether two lists of communication entries, or two lists of field values, differ.
 * hasDifferentEntries drops entries with null or empty values and looks for each new entry among
 * the old ones. hasDifferentValues flattens each list into a key-to-text map and compares the
 * maps.
 */
package app.diff

import app.customfield2.FieldValue
import model.communication.CommunicationMedium

/**
 * Detects changes between old and new communication entries and field values.
 * Entries with empty values are left out before comparing.
 */
object ChangeDetector {

    fun hasDifferentEntries(
        old: List<CommunicationMedium>,
        new: List<CommunicationMedium>,
    ): Boolean {
        val filteredNew = new.filterNot { it.value.isNullOrEmpty() }
        val filteredOld = old.filterNot { it.value.isNullOrEmpty() }

        // Once the counts match, a difference means some new entry has no old entry with the same
        // value, primary flag and label; list order is ignored.
        if (filteredNew.size != filteredOld.size) return true

        return filteredNew.any { newEntry ->
            filteredOld.none { oldEntry ->
                oldEntry.value == newEntry.value &&
                    oldEntry.isPrimary == newEntry.isPrimary &&
                    oldEntry.label == newEntry.label
            }
        }
    }

    fun hasDifferentValues(
        old: List<FieldValue>,
        new: List<FieldValue>,
    ): Boolean {
        val newEntries = hashMapOf<String, CharSequence?>()
        val oldEntries = hashMapOf<String, CharSequence?>()

        // A non-null primary value goes under the field key and a non-empty secondary value under
        // key plus suffix, so key phone with suffix _ext gives phone_ext; a repeated key keeps the
        // last value.
        old.forEach { fieldValue ->
            fieldValue.value?.let { oldEntries[fieldValue.key] = it }
            fieldValue.list.forEach { item ->
                item.secondaryValue
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { oldEntries[fieldValue.key + item.suffix] = it }
            }
        }

        new.forEach { fieldValue ->
            fieldValue.value?.let { newEntries[fieldValue.key] = it }
            fieldValue.list.forEach { item ->
                item.secondaryValue
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { newEntries[fieldValue.key + item.suffix] = it }
            }
        }

        if (newEntries.size != oldEntries.size) return true

        newEntries.keys.forEach { key ->
            if (oldEntries[key] != newEntries[key]) return true
        }

        return false
    }
}
