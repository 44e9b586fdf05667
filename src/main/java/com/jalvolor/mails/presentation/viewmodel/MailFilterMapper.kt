package com.jalvolor.mails.presentation.viewmodel

import app.email.EmailFilter
import app.email.MailSection

/** Converts the selected [MailSection]s into an [EmailFilter]; unselected sections stay null. */
fun List<MailSection>.toFilterState(): EmailFilter = EmailFilter(
    unread = if (contains(MailSection.UNREAD)) true else null,
    hasDeal = if (contains(MailSection.HAS_DEAL)) true else null,
    hasOpenDeal = if (contains(MailSection.HAS_OPEN_DEAL)) true else null,
    hasNoDeal = if (contains(MailSection.HAS_NO_DEAL)) true else null,
    isShared = if (contains(MailSection.SHARED)) true else null,
    isNotShared = if (contains(MailSection.NOT_SHARED)) true else null,
    toMe = if (contains(MailSection.TO_ME)) true else null,
    fromExistingContacts = if (contains(MailSection.FROM_EXISTING_CONTACT)) true else null,
    onlyWithAttachments = if (contains(MailSection.ONLY_WITH_ATTACHMENT)) true else null,
)
