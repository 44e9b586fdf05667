package com.jalvolor

/**
 * View ids that views look up by name.
 */
object JalvolorResourceIds {
    // The side drawer's frame (layout side_drawer)
    @JvmField val drawerSearch: Int = R.id.drawerSearch
    @JvmField val drawerContentStub: Int = R.id.drawerContentStub
    @JvmField val drawerFirstButton: Int = R.id.drawerFirstButton
    @JvmField val drawerSecondButton: Int = R.id.drawerSecondButton
    @JvmField val drawerCloseButton: Int = R.id.drawerCloseButton

    // The frame that a screen's fragments replace (layout frame_container: guests), and the guest list's done button.
    @JvmField val fragmentContainer: Int = R.id.frameContainer
    @JvmField val doneButton: Int = R.id.doneButton

    // The mail message screen (layout email_reader): the link button, read and delete buttons,
    // the linked deal/lead card and its views (MessageDealBinder).
    @JvmField val linkDealLeadButton: Int = R.id.linkDealLeadButton
    @JvmField val markReadButton: Int = R.id.markReadButton
    @JvmField val dealLeadCard: Int = R.id.dealLeadCard
    @JvmField val statusBadge: Int = R.id.statusBadge
    @JvmField val orgNameLabel: Int = R.id.orgNameLabel
    @JvmField val personNameLabel: Int = R.id.personNameLabel
    @JvmField val pipelineStages: Int = R.id.pipelineStages
    @JvmField val restrictedLabel: Int = R.id.restrictedLabel
    @JvmField val contentContainer: Int = R.id.contentContainer
    @JvmField val titleLabel: Int = R.id.titleLabel
    @JvmField val archivedLabel: Int = R.id.archivedLabel
    @JvmField val valueLabel: Int = R.id.valueLabel
    @JvmField val typeIcon: Int = R.id.typeIcon

    // The action menu's item (layout fab_menu_item) and a mail attachment row (mail_attachment_item).
    @JvmField val menuItemTitle: Int = R.id.menuItemTitle
    @JvmField val attachmentName: Int = R.id.attachmentName
    @JvmField val attachmentSize: Int = R.id.attachmentSize

    // The expanded message row (layout message_expanded): the participants' rows and reply.
    @JvmField val emailHideDetails: Int = R.id.emailHideDetails
    @JvmField val emailRowFrom: Int = R.id.emailRowFrom
    @JvmField val emailFrom: Int = R.id.emailFrom
    @JvmField val emailRowTo: Int = R.id.emailRowTo
    @JvmField val emailTo: Int = R.id.emailTo
    @JvmField val emailRowCc: Int = R.id.emailRowCc
    @JvmField val emailCc: Int = R.id.emailCc
    @JvmField val emailRowBcc: Int = R.id.emailRowBcc
    @JvmField val emailBcc: Int = R.id.emailBcc
    @JvmField val emailReply: Int = R.id.emailReply

    // The calendar's agenda: an agenda item's title, the day page's two views (layout item_calendar)
    // and the all-day list's header and background (layout all_day_activities).
    @JvmField val TITLE_TEXT: Int = R.id.agenda_item_title
    @JvmField val agendaDayView: Int = R.id.agenda_day_view
    @JvmField val allDayActivitiesView: Int = R.id.all_day_activities_view
    @JvmField val ALL_DAY_HEADER: Int = R.id.all_day_header
    @JvmField val ALL_DAY_BACKGROUND: Int = R.id.all_day_background
}
