package com.jalvolor

/** View ids of the note card (NoteItemCardBinding; the mail message screen's linked deal/lead card) and of the
 *  address search screen (GooglePlacesBinding). */
object ViewIds {
    @JvmField val noteCardTitle: Int = R.id.noteCardTitle
    @JvmField val noteCardIcon: Int = R.id.noteCardIcon
    @JvmField val noteCardContent: Int = R.id.noteCardContent
    @JvmField val noteCardDetails: Int = R.id.noteCardDetails
    @JvmField val noteCardSubtitle: Int = R.id.noteCardSubtitle
    @JvmField val noteCardArrow: Int = R.id.noteCardArrow
    @JvmField val noteCardDate: Int = R.id.noteCardDate
    @JvmField val noteCardTime: Int = R.id.noteCardTime
    @JvmField val noteCardFooter: Int = R.id.noteCardFooter
    @JvmField val noteCardCount: Int = R.id.noteCardCount
    @JvmField val noteCardStatus: Int = R.id.noteCardStatus
    @JvmField val googlePlacesEdit: Int = R.id.googlePlacesEdit
    @JvmField val toolbar: Int = R.id.toolbar
    @JvmField val appBarLayout: Int = R.id.appBarLayout
}
