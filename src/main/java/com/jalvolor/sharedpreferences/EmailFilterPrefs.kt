/*
 * Saves and restores a folder's mail filter selection as one preference per single-choice section
 * and one per multi-choice option. Saving groups the selection by sectionId and writes the name of
 * the first entry of each single-choice group, or null when a group is missing. Each multi-choice
 * option gets a key built from the folder plus the option name, holding that name only when it is
 * selected. Loading reads the same keys in order: unread, deal, shared, then the options. It drops
 * nulls and maps names back with MailSection.valueOf, which throws on a name that matches no
 * constant.
 */
package com.jalvolor.sharedpreferences

import app.email.MailSection
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.sharedpreferences.main.PreferencesStorage.FilterPreferenceKey

fun PreferencesStorage.saveEmailFilters(selection: List<MailSection>, folder: String) {
    // Section ids: 1 = unread, 2 = deal, 3 = shared, 4 = multi-choice
    selection.groupBy { it.sectionId }.let {
        put(
            key = FilterPreferenceKey.EMAIL_UNREAD.getKeyWithId(folder),
            newValue = it[1]?.get(0)?.name
        )

        put(
            key = FilterPreferenceKey.EMAIL_DEAL.getKeyWithId(folder),
            newValue = it[2]?.get(0)?.name
        )

        put(
            key = FilterPreferenceKey.EMAIL_SHARED.getKeyWithId(folder),
            newValue = it[3]?.get(0)?.name
        )

        val multiChoiceOptions = it[4]
        MailFilterOptions.getMultiChoiceOptions().forEach { option ->
            put(
                key = FilterPreferenceKey.EMAIL_MULTI_CHOICE.getKeyWithId(folder + option.name),
                newValue = if (multiChoiceOptions?.contains(option) == true) {
                    option.name
                } else {
                    null
                }
            )
        }
    }
}

fun PreferencesStorage.loadEmailFilters(folder: String): List<MailSection> {
    return listOfNotNull(
        getString(FilterPreferenceKey.EMAIL_UNREAD.getKeyWithId(folder)),
        getString(FilterPreferenceKey.EMAIL_DEAL.getKeyWithId(folder)),
        getString(FilterPreferenceKey.EMAIL_SHARED.getKeyWithId(folder))
    ).plus(
        MailFilterOptions.getMultiChoiceOptions().mapNotNull { mailSection ->
            getString(
                FilterPreferenceKey.EMAIL_MULTI_CHOICE.getKeyWithId(
                    folder + mailSection.name
                )
            )
        }
    ).map { MailSection.valueOf(it) }
}
