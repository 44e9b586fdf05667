package app.util2

import com.jalvolor.R

/** View and menu-item ids under the names the code reads them by. */
object ViewIds {
    @JvmField val ACTIVITY_TITLE: Int = R.id.activity_title
    @JvmField val activityTypeDropDownIcon: Int = R.id.activityTypeDropDownIcon
    @JvmField val activityTypeDropDownName: Int = R.id.activityTypeDropDownName
    @JvmField val activityTypeIcon: Int = R.id.activityTypeIcon
    @JvmField val backButton: Int = R.id.backButton
    @JvmField val bottomSheet: Int = R.id.bottomSheet
    @JvmField val contactSelectedFilterLabel: Int = R.id.contactSelectedFilterLabel
    @JvmField val filterButton: Int = R.id.filterButton
    @JvmField val headerTitle: Int = R.id.headerTitle
    @JvmField val IMPORT_MENU_ITEM: Int = R.id.import_menu_item
    @JvmField val initials: Int = R.id.initials
    @JvmField val initialsText: Int = R.id.initialsText
    @JvmField val label_text: Int = R.id.label_text
    @JvmField val linkTag: Int = R.id.linkTag
    @JvmField val magicIndicator: Int = R.id.magicIndicator
    @JvmField val menuAction: Int = R.id.menuAction
    @JvmField val menuClear: Int = R.id.menuClear
    @JvmField val menuItemFab: Int = R.id.menuItemFab
    @JvmField val message: Int = R.id.message
    @JvmField val participantAction: Int = R.id.participantAction
    @JvmField val participantAvatar: Int = R.id.participantAvatar
    @JvmField val participantName: Int = R.id.participantName
    @JvmField val primaryButton: Int = R.id.primaryButton
    @JvmField val profileImage: Int = R.id.profileImage
    @JvmField val profilePicture: Int = R.id.profilePicture
    @JvmField val searchButton: Int = R.id.searchButton
    @JvmField val searchClearButton: Int = R.id.searchClearButton
    @JvmField val searchEditText: Int = R.id.searchEditText
    @JvmField val searchView: Int = R.id.searchView
    @JvmField val secondaryButton: Int = R.id.secondaryButton
    @JvmField val subtitle: Int = R.id.subtitle
    @JvmField val title: Int = R.id.title
    @JvmField val toolbar: Int = R.id.toolbar
    @JvmField val viewPager: Int = R.id.viewPager
    @JvmField val widgetBackground: Int = R.id.widgetBackground
    @JvmField val widgetCount: Int = R.id.widgetCount
    @JvmField val widgetIcon: Int = R.id.widgetIcon
    @JvmField val widgetTitle: Int = R.id.widgetTitle
}
