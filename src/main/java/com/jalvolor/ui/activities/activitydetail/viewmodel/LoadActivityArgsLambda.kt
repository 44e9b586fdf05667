/*
 * Resolves the activity to show from navigation arguments and moves it, plus related flags, into
 * the view model. One when chain picks a single loader call, an optional type name then overrides
 * the activity's type, and only a non-null result replaces viewModel.activity. It ends by sending
 * the activity, attendee and user counts, session state and an archived-parent flag to analytics.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import activity.Activity
import activity.ActivityType
import router.args.ActivityDetailsArgs
import kotlinx.coroutines.CoroutineScope

class LoadActivityArgsLambda(
    private val activityArgs: ActivityDetailsArgs,
    private val viewModel: ActivityDetailViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // A trigger, when present, is recorded as the open source before any loading starts.
        activityArgs.getTrigger()?.let { viewModel.setOpenSource(it)}

        // Arguments can satisfy several checks, and only the first true branch runs; for example,
        // a suggestion that also carries a deal id loads through loadSuggestion, never loadDeal.
        // When nothing matches, the result is null.
        val activity: Activity? = when {
            activityArgs.isSuggestion() -> viewModel.loadSuggestion(activityArgs, viewModel.activityDetailLoader)
            activityArgs.isFollowUpFlag() -> viewModel.activityDetailLoader.loadActivityByLocalId(activityArgs.getActivityLocalId(), viewModel.activityRepository)
            activityArgs.hasActivityLocalId() -> viewModel.activityDetailLoader.loadActivity(activityArgs.getActivityLocalId(), viewModel.activityRepository)
            activityArgs.hasDealLocalId() -> viewModel.activityDetailLoader.loadDeal(activityArgs.getDealLocalId(), viewModel.dealRepository)
            activityArgs.hasLeadLocalId() -> viewModel.activityDetailLoader.loadLead(activityArgs.getLeadLocalId(), viewModel.leadRepository)
            activityArgs.hasOrgLocalId() -> viewModel.activityDetailLoader.loadOrganization(activityArgs.getOrgLocalId(), viewModel.organizationRepository)
            activityArgs.hasPersonLocalId() -> viewModel.activityDetailLoader.loadPerson(activityArgs.getPersonLocalId(), viewModel.personRepository)
            activityArgs.hasProjectRemoteId() -> viewModel.activityDetailLoader.loadProject(activityArgs.getProjectRemoteId())
            activityArgs.isNewPlainActivity() -> viewModel.activityDetailLoader.createActivity(null, viewModel.activityRepository, activityArgs.getSubject())
            activityArgs.hasPdDateTime()-> viewModel.activityDetailLoader.createFromPdDateTime(activityArgs.getPdDateTime())
            else -> null
        }

        // The type is applied only when both a type name and an activity exist; if findByName
        // returns null, that null is still assigned.
        activityArgs.getType()?.let { typeActivity ->
            activity?.let { createdActivity ->
                val type: ActivityType? = viewModel.activityTypeRepository.findByName(typeActivity)
                createdActivity.type = type
            }
        }

        // A null result leaves the view model's previous activity in place.
        activity?.let {
            viewModel.activity = activity
        }

        if (activityArgs.getGoToNoteView()==true && activityArgs.hasActivityLocalId()) {
            viewModel.observeAllDayState.value = true
        }
        activityArgs.getOpenedFromContext()?.let {
            viewModel.setOpenedFromContext(it)
        }
        // Counts are null while an observer holds no list; the last flag is true if the deal or
        // lead is archived, and false for a null activity.
        viewModel.analyticsFacade.activityEvents.logActivityArchived(
            activity,
            viewModel.analyticsSource,
            viewModel.observeAttendees.value?.size,
            viewModel.observeUsers.value?.size,
            viewModel.sessionDependencies.state,
            activity?.deal?.isArchived() == true || activity?.lead?.isArchived() == true)
    }
}
