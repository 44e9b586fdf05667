/*
 * Turns a stored LeadEntity into a Lead for the detail view, filling in related records from local
 * repositories. mapLead first looks up the lead's next activity and attaches its audio note, then
 * picks one of two Lead builds depending on whether that activity was found. In both builds the
 * person and organization are fetched by id, and both timestamps go through the shared
 * LeadTimeMapper.
 */
package com.jalvolor.retrofit.mapper

import com.jalvolor.common.util.lead.LeadTimeMapper
import app.data.repository.ActivityRepository
import app.data.repository.FileRepository
import app.data.repository.OrganizationRepository
import app.data.repository.PersonRepository
import app.models.organization.Organization
import app.models.organization.Person
import com.jalvolor.models.ModelDataStringRemote
import com.jalvolor.utils.TextHelper
import com.jalvolor.utils.TextHelper.nullIfLiteralNull
import app.lead.LeadEntity
import app.lead2.Lead
import app.lead2.LeadSource
import app.lead2.toLeadSource
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

/**
 * Each repository and the time mapper are delegated to instance(), so they come from the DI
 * container passed to the constructor, which must bind every one of these types for the lookups to
 * succeed.
 */
class LeadDetailMapper(override val di: DI) : DIAware {

    private val personRepository: PersonRepository by instance()
    private val organizationRepository: OrganizationRepository by instance()
    private val activityRepository: ActivityRepository by instance()
    /**
     * Used only to attach the audio note of the next activity.
     */
    private val filesLocal: FileRepository by instance()
    /**
     * Converts addTime and updateTime in both builds.
     */
    private val timeMapper: LeadTimeMapper by instance()

    /**
     * The two Lead builds below differ only in nextActivityDate, nextActivityTime and nextActivity, so any other
     * field change must be made in both branches.
     */
    suspend fun mapLead(lead: LeadEntity): Lead {

        // A null id skips the activity lookup, so nextActivity stays null and the second build is
        // used.
        val nextActivityId = lead.nextActivityId

        // When an id is set but the repository finds no activity, the result is also null; the
        // lead still keeps nextActivityId, but with null date, time and activity.
        val nextActivity = nextActivityId?.let { activityRepository.getActivityByRemoteId(it) }?.also {
            // Changes the fetched activity in place: audioNote is the file the store keeps for
            // the activity, null when there is none.
            it.audioNote = it.id?.let { id -> filesLocal.getByActivityId(id) }
        }

        // With a found activity, its startDate and utcStartTime become strings through toString,
        // and the activity object itself is stored on the lead.
        return nextActivity?.let {
            // A personId with no local Person gives a Person from Person.create rather than null,
            // and organizationId is handled the same way with Organization.createWithVisibility; a
            // null id leaves the field null. A missing title becomes an empty string, missing
            // archived and seen flags become false, a missing isActive becomes true, and a missing
            // source name becomes MANUALLY_CREATED.
            Lead(
                data = ModelDataStringRemote(
                    null,
                    jalvolorId = lead.jalvolorId,
                    0
                ),
                title = lead.title ?: "",
                ownerId = lead.ownerId,
                labelIds = lead.labelIds,
                amount = lead.value?.amount,
                currency = lead.value?.currency?.let { currency -> currency.nullIfLiteralNull() },
                personId = lead.personId,
                person = lead.personId?.let { id ->
                    personRepository.getByJalvolorId(id)
                        ?: Person.create(Long.MAX_VALUE, null, 0)
                },
                organizationId = lead.organizationId,
                organization = lead.organizationId?.let { id ->
                    organizationRepository.getByJalvolorId(id)
                        ?: Organization.createWithVisibility(Long.MAX_VALUE, null, 0)
                },
                isArchived = lead.isArchived ?: false,
                source = lead.sourceName?.toLeadSource() ?: LeadSource.MANUALLY_CREATED,
                seen = lead.wasSeen ?: false,
                nextActivityId = nextActivityId,
                nextActivityDate = it.startDate?.toString(),
                nextActivityTime = it.utcStartTime?.toString(),
                nextActivity = it,
                addTime = timeMapper.toTimestamp(lead.addTime),
                updateTime = timeMapper.toTimestamp(lead.updateTime),
                customFields = lead.customFields,
                emailBCC = lead.emailBCC,
                valueText = null,
                visibleTo = lead.visibleTo,
                isActive = lead.isActive ?: true
            )
        } ?: Lead(
            data = ModelDataStringRemote(
                null,
                jalvolorId = lead.jalvolorId,
                0
            ),
            title = lead.title ?: "",
            ownerId = lead.ownerId,
            labelIds = lead.labelIds,
            amount = lead.value?.amount,
            currency = lead.value?.currency?.let { currency -> currency.nullIfLiteralNull() },
            personId = lead.personId,
            person = lead.personId?.let { id ->
                personRepository.getByJalvolorId(id)
                    ?: Person.create(Long.MAX_VALUE, null, 0)
            },
            organizationId = lead.organizationId,
            organization = lead.organizationId?.let { id ->
                organizationRepository.getByJalvolorId(id)
                    ?: Organization.createWithVisibility(Long.MAX_VALUE, null, 0)
            },
            isArchived = lead.isArchived ?: false,
            source = lead.sourceName?.toLeadSource() ?: LeadSource.MANUALLY_CREATED,
            seen = lead.wasSeen ?: false,
            nextActivityId = nextActivityId,
            nextActivityDate = null,
            nextActivityTime = null,
            nextActivity = null,
            addTime = timeMapper.toTimestamp(lead.addTime),
            updateTime = timeMapper.toTimestamp(lead.updateTime),
            customFields = lead.customFields,
            emailBCC = lead.emailBCC,
            valueText = null,
            visibleTo = lead.visibleTo,
            isActive = lead.isActive ?: true
        )
    }
}
