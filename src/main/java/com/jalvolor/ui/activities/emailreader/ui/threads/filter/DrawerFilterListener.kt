/*
 * Connects the side drawer's two close actions to the filter callbacks: the first applies the
 * filters, the second clears them, and both let the drawer close.
 */
package com.jalvolor.ui.activities.emailreader.ui.threads.filter

import com.jalvolor.ui.activities.emailreader.SideDrawer
import com.jalvolor.ui.activities.emailreader.ui.viewmodels.ThreadFilterCallbacks

class DrawerFilterListener(
        private val listener: ThreadFilterCallbacks
): SideDrawer.DrawerActions() {
    /**
     * All of the work happens in the close callbacks below.
     */
    override fun performAction() {
        // empty
    }

    override fun shouldCloseOnFirst(): Boolean {
        listener.applyFilters()

        return true
    }

    override fun shouldCloseOnSecond(): Boolean {
        listener.clearFilters()
        return true
    }
}
