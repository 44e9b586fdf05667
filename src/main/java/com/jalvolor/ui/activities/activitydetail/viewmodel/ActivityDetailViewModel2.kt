/*
 * Builds Activity objects for a detail screen. Each new activity starts from
 * createDefaultActivity, which sets an initial type, start time, duration and the signed-in user.
 * Each create method then adds links looked up in the repository its caller passes in. Person and
 * organization links go through nonBlankPerson or nonBlankOrganization, so one whose name is null
 * or empty is stored as null. restoreOrRequestActivity and refreshLinkedEntities first refresh a
 * stored activity through ActivityRepository and only then read it back; refreshLinkedEntities
 * also refreshes that activity's organization and person.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import activity.Activity
import router.args.ActivityDetailsArgs
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.ActivityTypeRepository
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import app.models.organization.Organization
import app.models.organization.Person
import core.datetime.JalvolorDateTime
import core.datetime.ceilToHour
import id.CoroutineContextProvider
import kotlinx.coroutines.withContext

/**
 * Holds only the type repository and the flag store; every other repository is a method argument,
 * so callers choose which ones to pass. The class and several methods are open, so they can be
 * overridden.
 */
open class ActivityDetailViewModel2(
    coroutineContextProvider: CoroutineContextProvider,
    private val pdActivityTypeRepository: ActivityTypeRepository,
    private val sharedSessionPrefs: FeatureFlagStore
) {
    /**
     * Taken once from the provider's io context and used only for the withContext call in
     * createDefaultActivity.
     */
    private val coroutineContext = coroutineContextProvider.io

    open suspend fun restoreOrRequestActivity(
        localId: Long?,
        activityRepository: ActivityRepository,
        titleProvided: String? = null
    ): Activity {
        // A stored id is refreshed before it is read, so the result reflects the refreshed record.
        // If the read returns null, a default activity is returned without titleProvided, which is
        // applied only when localId is null.
        val result = if (localId != null) {
            activityRepository.refreshActivity(localId = localId)
            activityRepository.getActivityByLocalId(localId) ?: createDefaultActivity()
        } else {
            createDefaultActivity(titleProvided = titleProvided)
        }

        return result
    }

    /**
     * Calls loadTypes with (false, 0), while createDefaultActivity calls it with (true, 0).
     */
    open suspend fun loadActivityTypes() = pdActivityTypeRepository.loadTypes(false, 0)

    suspend fun createActivityFromArgs(
        activityArgs: ActivityDetailsArgs,
        dealRepository: DealRepository,
        personRepository: PersonRepository,
        organizationRepository: OrganizationRepository
    ): Activity {
        val baseActivity = createDefaultActivity() // why do we use baseActivity and than use activityWithArgs in following code?
        val activityWithArgs = baseActivity

        // Arguments are applied in order, and later ones overwrite earlier ones. A deal sets
        // person and organization from the deal, then personLocalId replaces the person and
        // orgLocalId replaces the organization. An id whose lookup returns null leaves the earlier
        // value in place.
        activityArgs.pdDateTime?.let { dateTime ->
            activityWithArgs.activityStartInSeconds = dateTime.timeInSeconds
        }

        activityArgs.subject?.let { subject ->
            activityWithArgs.subject = subject
        }

        activityArgs.type?.let { type ->
            activityWithArgs.type = pdActivityTypeRepository.findByName(name = type)
        }

        activityArgs.dealLocalId?.let { dealId ->
            dealRepository.getByLocalId(dealId)?.let { deal ->
                activityWithArgs.deal = deal
                activityWithArgs.person = nonBlankPerson(deal.person)
                activityWithArgs.organization = nonBlankOrganization(deal.organization)
            }
        }

        activityArgs.personLocalId?.let { personId ->
            personRepository.getByJalvolorId(personId)?.let { person ->
                activityWithArgs.person = nonBlankPerson(person)
            }
        }

        activityArgs.orgLocalId?.let { orgId ->
            organizationRepository.findByLocalId(orgId)?.let { organization ->
                activityWithArgs.organization = nonBlankOrganization(organization)
            }
        }

        return activityWithArgs // do we have to return activityWithArgs?
    }

    suspend fun createActivityForDateTime(pdDateTime: JalvolorDateTime?): Activity {
        val activityForDateTime = createDefaultActivity()
        // Unlike the default, a null pdDateTime leaves the start as null instead of the ceiled
        // current time.
        activityForDateTime.activityStartInSeconds = pdDateTime?.timeInSeconds
        return activityForDateTime
    }

    suspend fun createActivityForDeal(
        dealLocalId: Long?,
        dealRepository: DealRepository
    ): Activity {
        val activityForDeal = createDefaultActivity()

        // A null id, or a deal that is not found, leaves the default activity with no deal, person
        // or organization.
        dealLocalId?.let {
            dealRepository.getByLocalId(it)?.let { deal ->
                activityForDeal.deal = deal
                activityForDeal.person = nonBlankPerson(deal.person)
                activityForDeal.organization =
                    nonBlankOrganization(deal.organization)
            }
        }

        return activityForDeal
    }

    suspend fun createActivityForLead(
        leadLocalId: Long?,
        leadDetailsRepository: LeadRepository
    ): Activity {
        val activityToLead = createDefaultActivity()

        leadLocalId?.let {
            // The lead comes from hydrateLead, and its person and organization are copied onto the
            // activity only when that call returns a lead.
            leadDetailsRepository.hydrateLead(localId = it)?.let { lead ->
                activityToLead.lead = lead
                activityToLead.person = nonBlankPerson(lead.person)
                activityToLead.organization =
                    nonBlankOrganization(lead.organization)
            }
        }

        return activityToLead
    }

    suspend fun createActivityForOrganization(
        organizationLocalId: Long?,
        organizationRepository: OrganizationRepository
    ): Activity {
        val activityToOrg = createDefaultActivity()
        organizationLocalId?.let {
            organizationRepository.getByLocalId(localId = it)
                ?.let { organization ->
                    activityToOrg.organization = nonBlankOrganization(organization)
                }
        }
        return activityToOrg
    }

    suspend fun createActivityForPerson(
        personLocalId: Long?,
        personRepository: PersonRepository
    ): Activity {
        val activityForPerson = createDefaultActivity()

        // The organization is taken from the person, so one person lookup fills both fields.
        personLocalId
            ?.let { personId -> personRepository.getByLocalId(personId) }
            ?.let { person ->
                activityForPerson.person = nonBlankPerson(person)
                activityForPerson.organization =
                    nonBlankOrganization(person.organization)
            }
        return activityForPerson
    }

    suspend fun createActivityForProject(projectRemoteId: Long?): Activity {
        val activityForProject = createDefaultActivity()
        // Only the project id changes; a null id is stored as-is.
        activityForProject.projectRemoteId = projectRemoteId
        return activityForProject
    }

    private suspend fun createDefaultActivity(
        forDateTime: JalvolorDateTime = JalvolorDateTime.now(),
        titleProvided: String? = null
    ): Activity {
        // Only the construction with the initial type runs on the provided context
        val newActivity = withContext(coroutineContext) {
            // The initial type is whatever getFirst returns; the lines below may replace it.
            Activity(pdActivityTypeRepository.getFirst())
        }

        // For example, three loaded types and a non-null initial type give types[0]; one loaded
        // type, or a null initial type, keeps the getFirst result.
        val types = pdActivityTypeRepository.loadTypes(true, 0)

        if (types.size > 1 && newActivity.type != null) {
            newActivity.type = types[0]
        }

        titleProvided?.let {
            newActivity.subject = it
        }

        // The start is computed by ceilToHour from forDateTime, which defaults to the current
        // time.
        newActivity.activityStartInSeconds = forDateTime.ceilToHour().timeInSeconds
        // Every new activity gets the same duration, ConstantHolder.defaultValue.
        newActivity.duration = ConstantHolder.defaultValue

        // New activities are assigned to the signed-in user id from the flag store.
        newActivity.assignedUserId = sharedSessionPrefs.authenticatedUserId

        return newActivity
    }

    suspend fun createActivityFromLocal(
        localId: Long?,
        activityRepository: ActivityRepository
    ): Activity {
        // Only lead, deal, person and organization are copied from the stored activity. Subject,
        // type, start and duration keep the new defaults, and a missing record gives a plain
        // default activity.
        val activityLocalCopy = createDefaultActivity()
        localId
            ?.let { id -> activityRepository.getActivityByLocalId(id) }
            ?.let { activityLocal ->
                activityLocalCopy.lead = activityLocal.lead
                activityLocalCopy.deal = activityLocal.deal
                activityLocalCopy.person = nonBlankPerson(activityLocal.person)
                activityLocalCopy.organization =
                    nonBlankOrganization(activityLocal.organization)
            }
        return activityLocalCopy
    }

    private fun nonBlankOrganization(organization: Organization?): Organization? {
        // isNullOrEmpty covers both a null organization and a null or empty name; a name of only
        // spaces is not empty and is kept.
        if (organization?.name.isNullOrEmpty()) {
            return null
        }

        return organization
    }

    private fun nonBlankPerson(person: Person?): Person? {
        // Same rule as for organizations: a null person or a null or empty name gives null.
        if (person?.name.isNullOrEmpty()) {
            return null
        }

        return person
    }

    open suspend fun refreshLinkedEntities(
        localId: Long,
        activityRepository: ActivityRepository,
        personRepository: PersonRepository,
        organizationRepository: OrganizationRepository
    ) {
        // Refreshing first means the ids read below come from the refreshed activity.
        activityRepository.refreshActivity(localId = localId)

        // If no activity exists for localId, nothing else is refreshed. The organization and the
        // person are each refreshed only when they have a non-null id, and each gets the object
        // the activity already holds.
        activityRepository.getActivityByLocalId(activityLocalId = localId)
            ?.let { activity ->
                activity.organization
                    ?.id
                    ?.let { orgRemoteId ->
                        organizationRepository.refreshOrganization(
                            jalvolorId = orgRemoteId.toLong(),
                            existingOrganization = activity.organization
                        )
                    }

                activity.person
                    ?.id
                    ?.let { personRemoteId ->
                        personRepository.fetchByRemoteId(
                            personRemoteId = personRemoteId.toLong(),
                            existingPerson = activity.person
                        )
                    }
            }
    }
}
