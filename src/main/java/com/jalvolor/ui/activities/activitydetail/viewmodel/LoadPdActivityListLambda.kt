/*
 * Loads the persons linked to an activity and its person, publishing them to the user and person
 * observers only on the first load.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import activity.Activity
import kotlinx.coroutines.CoroutineScope

class LoadPdActivityListLambda(
    private val viewModel: ActivityDetailViewModel,
    private val pdActivity: Activity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val pdUserList = viewModel.activityPersonsLoader.getActivityPersons(pdActivity.id, pdActivity.person)
        // Only the first loaded list is published to the observers
        if (viewModel.observeUsers.value == null) {
            viewModel.observeUsers.value = pdUserList
            viewModel.observePersons.value = pdUserList
        }
        // Every load still updates pdActivityList, so it can differ from what the observers show.
        viewModel.pdActivityList = pdUserList
    }
}
