/*
 * Groups MailSection values into filter categories. Only the multi-choice list is exposed, and the
 * email filter functions loop over it to build one preference key per option.
 */
package com.jalvolor.sharedpreferences

import app.email.MailSection

object MailFilterOptions {

    private val unreadOptions: List<MailSection> = listOf(MailSection.UNREAD)

    private val dealOptions: List<MailSection> = listOf(
        MailSection.HAS_DEAL,
        MailSection.HAS_OPEN_DEAL,
        MailSection.HAS_NO_DEAL
    )

    private val sharedOptions: List<MailSection> = listOf(
        MailSection.SHARED,
        MailSection.NOT_SHARED
    )

    private val multiChoiceOptions = listOf(
        MailSection.TO_ME,
        MailSection.FROM_EXISTING_CONTACT,
        MailSection.ONLY_WITH_ATTACHMENT
    )

    fun getMultiChoiceOptions() = multiChoiceOptions
}
