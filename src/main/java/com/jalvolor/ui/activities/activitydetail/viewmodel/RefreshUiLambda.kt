/*
 * Passes the view model's current activityList to the guest list replacer; LoadActivityListLambda
 * sets that list first.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import kotlinx.coroutines.CoroutineScope

class RefreshUiLambda(private val viewModel: ActivityDetailViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        viewModel.guestListReplacer.replaceGuests(viewModel.activityList)
    }
}
