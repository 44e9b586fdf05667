/*
 * Detail-screen analytics contract. A class that implements both this and DetailViewEvents needs
 * only one override per shared method.
 */
package analytics

import com.jalvolor.analytics.event.unsorted.DetailView
import com.jalvolor.analytics.event.unsorted.Tab

interface DetailEvents {
    fun logOrganizationDetailsOpened(context: String)
    fun logPageOpened(page: String, isArchived: Boolean)

    fun logDetailTab(detailView: DetailView, tab: Tab)
    fun logContactDetailsOpened(context: String)

}
