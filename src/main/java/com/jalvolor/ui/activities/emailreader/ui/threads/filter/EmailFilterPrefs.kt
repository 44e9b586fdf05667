/*
 * Saves a folder's filter selection to preferences, reads it back, and turns a selection into an
 * EmailFilter query. saveSelection writes one key for each single-choice section and one key for
 * each contact filter, and every key is scoped by folder. loadSelection reads the same keys back,
 * so the two functions must build their keys the same way. toFilterState sets each selected row's
 * field to true and leaves every other field null.
 */
package com.jalvolor.ui.activities.emailreader.ui.threads.filter

import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.sharedpreferences.main.PreferencesStorage.FilterPreferenceKey
import app.email.EmailFilter

fun PreferencesStorage.saveSelection(selection: List<EmailFilterRow>, folder: String) {
    val grouped = selection.groupBy { it.sectionId }
    // Only the first row grouped under each single-choice section is kept; a section with no
    // selected row stores null under its key.
    this.put(
        FilterPreferenceKey.EMAIL_UNREAD.getKeyWithId(folder),
        grouped[EmailFilterSections.readSection]?.get(0)?.name
    )
    this.put(
        FilterPreferenceKey.EMAIL_DEAL.getKeyWithId(folder),
        grouped[EmailFilterSections.dealSection]?.get(0)?.name
    )
    this.put(
        FilterPreferenceKey.EMAIL_SHARED.getKeyWithId(folder),
        grouped[EmailFilterSections.sharedSection]?.get(0)?.name
    )

    val multiChoiceSelection = grouped[EmailFilterSections.checkboxSection]
    for (filter in EmailFilterSections.contactFilters) {
        val selectedValue = if (multiChoiceSelection?.contains(filter) == true) {
            filter.name
        } else {
            null
        }
        // The id is the folder plus the enum name, so each contact filter has its own key; an
        // unselected filter stores null.
        this.put(FilterPreferenceKey.EMAIL_MULTI_CHOICE.getKeyWithId(folder + filter.name), selectedValue)
    }
}


fun PreferencesStorage.loadSelection(folder: String): List<EmailFilterRow> {
    val readFilter = this.getString(FilterPreferenceKey.EMAIL_UNREAD.getKeyWithId(folder))
    val dealFilter = this.getString(FilterPreferenceKey.EMAIL_DEAL.getKeyWithId(folder))
    val sharedFilter = this.getString(FilterPreferenceKey.EMAIL_SHARED.getKeyWithId(folder))

    // Only contact filters that have a stored value are kept, so unselected ones add nothing to
    // the result.
    val multiChoiceSelection = EmailFilterSections.contactFilters.mapNotNull { filter ->
        val value = getString(FilterPreferenceKey.EMAIL_MULTI_CHOICE.getKeyWithId(folder + filter.name))

        if (value != null) {
            value
        } else {
            null
        }
    }

    // Stored values are enum names, and valueOf turns them back into rows; a stored name that
    // matches no constant makes valueOf throw IllegalArgumentException.
    return listOfNotNull(readFilter, dealFilter, sharedFilter).plus(multiChoiceSelection).map { EmailFilterRow.valueOf(it) }
}

/**
 * A missing row gives null rather than false, so an empty list produces an EmailFilter with every
 * field null.
 */
fun List<EmailFilterRow>.toFilterState(): EmailFilter = EmailFilter(
    unread = if (this.contains(EmailFilterRow.UNREAD))
        true
    else
        null,
    hasDeal = if (this.contains(EmailFilterRow.HAS_DEAL))
        true
    else
        null,
    hasOpenDeal = if (this.contains(EmailFilterRow.HAS_OPEN_DEAL))
        true
    else
        null,
    hasNoDeal = if (this.contains(EmailFilterRow.HAS_NO_DEAL))
        true
    else
        null,
    isShared = if (this.contains(EmailFilterRow.SHARED))
        true
    else
        null,
    isNotShared = if (this.contains(EmailFilterRow.NOT_SHARED))
        true
    else
        null,
    toMe = if (this.contains(EmailFilterRow.TO_ME))
        true
    else
        null,
    fromExistingContacts = if (this.contains(EmailFilterRow.FROM_EXISTING_CONTACT))
        true
    else
        null,
    onlyWithAttachments = if (this.contains(EmailFilterRow.ONLY_WITH_ATTACHMENT))
        true
    else
        null,
)
