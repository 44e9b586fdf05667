/*
 * Builds the email filter side drawer and keeps its four section lists in step with a selection.
 * The constructor creates the drawer, connects its actions to the filter callbacks and gives each
 * section view its own adapter. Later, setSelection splits a selection by section and passes each
 * part to the matching adapter. One callbacks object receives both the drawer's apply and clear
 * actions and the row toggles.
 */
package com.jalvolor.ui.activities.emailreader.ui.threads.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.jalvolor.AppResourceIds
import com.jalvolor.ui.activities.emailreader.SideDrawer
import com.jalvolor.ui.activities.emailreader.ui.viewmodels.ThreadFilterCallbacks
import app.ui.binding.EmailFilterBinding

class EmailFilterSectionController(context: Context,
                                   layoutInflater: LayoutInflater,
                                   contentView: View,
                                   emailFilterListener: ThreadFilterCallbacks) {
    val drawerController = SideDrawer(
            context,
            layoutInflater,
            contentView,
            AppResourceIds.emailFilterDrawerResId)

    /**
     * This is null when the drawer has no content view; in that case no adapters are set and
     * setSelection does nothing.
     */
    private var binding = drawerController.drawerContentView?.let {
        EmailFilterBinding.bind(it)
    }

    init {
        drawerController.setActions(
            DrawerFilterListener(
                emailFilterListener
            )
        )


        binding?.let {
            // The binding's names do not follow section order: sectionFour shows the unread rows,
            // sectionOne the deal rows, sectionThree the shared rows and sectionTwo the contact
            // rows.
            it.sectionFour.setAdapter(EmailThreadFilterAdapter(
                EmailFilterSections.unreadFilters, listener = emailFilterListener))
            it.sectionOne.setAdapter(EmailThreadFilterAdapter(
                EmailFilterSections.dealFilters, listener = emailFilterListener))
            it.sectionThree.setAdapter(EmailThreadFilterAdapter(
                EmailFilterSections.sharedFilters, listener = emailFilterListener))
            it.sectionTwo.setAdapter(EmailThreadFilterAdapter(
                EmailFilterSections.contactFilters, listener = emailFilterListener))
        }
    }


/**
 * This only opens the drawer; the checked rows change only through setSelection.
 */
fun refresh() {
    drawerController.open()
}

fun setSelection(selection: List<EmailFilterRow>) {

    val grouped = selection.groupBy { it.sectionId }
    binding?.let {
        // A section with nothing selected gets an empty list, which clears any checks left from an
        // earlier selection.
        it.sectionFour.adapter.updateSelection(grouped[EmailFilterSections.readSection] ?: emptyList())
        it.sectionOne.adapter.updateSelection(grouped[EmailFilterSections.dealSection] ?: emptyList())
        it.sectionThree.adapter.updateSelection(grouped[EmailFilterSections.sharedSection] ?: emptyList())
        it.sectionTwo.adapter.updateSelection(grouped[EmailFilterSections.checkboxSection] ?: emptyList())
    }
}
}
