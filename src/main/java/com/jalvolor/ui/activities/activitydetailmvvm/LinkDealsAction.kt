/*
 * Opens linking from an activity's detail screen. With the leads feature on, it tracks the event
 * and opens lead-or-deal linking (request 10004) seeded with the linked person ids; otherwise it
 * opens deal linking (request 10003).
 */
package com.jalvolor.ui.activities.activitydetailmvvm

import ao.LinkingArgs
import com.jalvolor.analytics.event.link.LinkSource
import com.jalvolor.analytics.event.link.LinkToOpened
import com.jalvolor.analytics.event.link.LinkType
import com.jalvolor.ui.activities.linking.DealLinkingActivity

internal class LinkDealsAction(private val mvvm: PdActivityDetailActivityMvvm) : () -> Unit {
    override fun invoke() {
        if (mvvm.leadsFeature.isEnabled()) {
            mvvm.analytics.track(LinkToOpened(LinkSource.ACTIVITY.value, LinkType.LEAD_OR_DEAL.value))

            // Persons without an id are dropped, and a null list yields an empty one.
            val personsIds = mvvm.viewModel.linkedPersons.value?.mapNotNull { it.id } ?: emptyList()
            mvvm.navigator.openLeadOrDealLinking(mvvm, LinkingArgs(personsIds), 10004)
        } else {
            DealLinkingActivity.launch(mvvm, 10003, null, null, LinkSource.ACTIVITY)
        }
    }
}
