/*
 * Lists every thread filter with its drawer label, its section and its filter-bar label. The
 * sectionId values match the constants in EmailFilterSections. They decide how rows are grouped
 * when saving and when the drawer selection is set, and they pick the adapter's view type.
 */
package com.jalvolor.ui.activities.emailreader.ui.threads.filter

import androidx.annotation.StringRes
import app.resources3.ResourceIds

/**
 * Constant names are written to preferences and read back with valueOf, so renaming a constant
 * breaks selections that are already saved.
 */
enum class EmailFilterRow(
    /**
     * The thing that is shown in the view and can be clicked
     */
    @StringRes val filterViewLabelResId: Int,
    /**
     * Logical separation of filters in the filter sidebar
     */
    val sectionId: Int,
    /**
     * The label shown in the filter bar
     */
    @StringRes val filterBarLabelResId: Int = filterViewLabelResId
) {
    /**
     * UNREAD shows the same label in both places because filterBarLabelResId defaults to
     * filterViewLabelResId.
     */
    UNREAD(
        filterViewLabelResId = ResourceIds.unreadFilterLabel,
    sectionId = 1
    ),
    /**
     * Every row in section 2 has its own filter-bar label, separate from its drawer label.
     */
    HAS_DEAL(
        filterViewLabelResId = ResourceIds.hasDealFilterLabel,
        sectionId = 2,
        filterBarLabelResId = ResourceIds.hasDealFilterBarLabel
    ),
    HAS_OPEN_DEAL(
        filterViewLabelResId = ResourceIds.hasOpenDealFilterLabel,
        sectionId = 2,
        filterBarLabelResId = ResourceIds.hasOpenDealFilterBarLabel
    ),
    HAS_NO_DEAL(
        filterViewLabelResId = ResourceIds.hasNoDealFilterLabel,
        sectionId = 2,
        filterBarLabelResId = ResourceIds.hasNoDealFilterBarLabel
    ),
    SHARED(
        filterViewLabelResId = ResourceIds.sharedFilterLabel,
        sectionId = 3
    ),
    NOT_SHARED(
        filterViewLabelResId = ResourceIds.notSharedFilterLabel,
        sectionId = 3
    ),
    /**
     * Section 4 holds the multi-choice rows, for which the adapter inflates the checkbox layout.
     */
    TO_ME(
        filterViewLabelResId = ResourceIds.toMeFilterLabel,
        sectionId = 4
    ),
    FROM_EXISTING_CONTACT(
        filterViewLabelResId = ResourceIds.fromExistingContactFilterLabel,
        sectionId = 4,
        filterBarLabelResId = ResourceIds.fromExistingContactFilterBarLabel
    ),
    ONLY_WITH_ATTACHMENT(
        filterViewLabelResId = ResourceIds.onlyWithAttachmentFilterLabel,
        sectionId = 4,
        filterBarLabelResId = ResourceIds.onlyWithAttachmentFilterBarLabel
    ),
}
