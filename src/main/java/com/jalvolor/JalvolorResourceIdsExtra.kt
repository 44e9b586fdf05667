package com.jalvolor

/**
 * Layout ids that screens read by name.
 */
object JalvolorResourceIdsExtra {
    /** The deep-link screen's loading view, shown while a link is resolved. */
    @JvmField
    val deepLinkLoadingLayout: Int = R.layout.deep_link_loading

    /** The side drawer's frame (SideDrawer): close, first and second buttons, search, content stub. */
    @JvmField
    val sideDrawer: Int = R.layout.side_drawer

    /** The mail message screen's rows: collapsed, expanded, and one attachment of a message. */
    @JvmField
    val messageCollapsedLayout: Int = R.layout.message_collapsed

    @JvmField
    val messageExpandedLayout: Int = R.layout.message_expanded

    @JvmField
    val attachmentListItem: Int = R.layout.mail_attachment_item

    /** The activity's guests (GuestsActivity): a guest row, in the list and the search alike, and a status header. */
    @JvmField
    val guestItemLayout: Int = R.layout.guest_item

    @JvmField
    val searchGuestItemLayout: Int = R.layout.guest_item

    @JvmField
    val guestHeaderLayout: Int = R.layout.guest_header
}
