/*
 * Groups the filter rows into the four drawer sections; these section ids must equal the sectionId
 * values in EmailFilterRow.
 */
package com.jalvolor.ui.activities.emailreader.ui.threads.filter

object EmailFilterSections {

    const val readSection = 1
    const val dealSection = 2
    const val sharedSection = 3
    const val checkboxSection = 4

    val unreadFilters = listOf(
        EmailFilterRow.UNREAD,
    )
    val dealFilters = listOf(
        EmailFilterRow.HAS_DEAL,
        EmailFilterRow.HAS_OPEN_DEAL,
        EmailFilterRow.HAS_NO_DEAL,
    )
    val sharedFilters = listOf(
        EmailFilterRow.SHARED,
        EmailFilterRow.NOT_SHARED,
    )
    /**
     * Each of these rows is saved under its own key, so any number of them can be selected at
     * once.
     */
    val contactFilters = listOf(
        EmailFilterRow.TO_ME,
        EmailFilterRow.FROM_EXISTING_CONTACT,
        EmailFilterRow.ONLY_WITH_ATTACHMENT,
    )
}
