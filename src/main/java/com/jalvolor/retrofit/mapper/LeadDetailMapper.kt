package com.jalvolor.retrofit.mapper

import com.jalvolor.common.util.lead.LeadTimeMapper
import com.jalvolor.datasource.local.OrganizationLocalDatasource
import com.jalvolor.datasource.local.PdActivitiesLocalDatasource
import com.jalvolor.datasource.local.PdFileLocalDataSource
import com.jalvolor.datasource.local.PersonLocalDatasource
import com.jalvolor.models.ModelDataStringRemote
import com.jalvolor.utils.TextHelper
import app.lead.LeadEntity
import app.lead2.Lead
import leadmodel.LeadSource
import leadmodel.toLeadSource
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

/**
 * Builds a Lead from a stored LeadEntity, filling the person, organization, next activity and its
 * audio note from local datasources resolved through Kodein.
 */
class LeadDetailMapper(override val di: DI) : DIAware {

    private val personRepository: PersonLocalDatasource by instance()
    private val organizationRepository: OrganizationLocalDatasource by instance()
    private val activityRepository: PdActivitiesLocalDatasource by instance()
    private val filesLocal: PdFileLocalDataSource by instance()
    private val timeMapper: LeadTimeMapper by instance()

    /**
     * The two Lead builds below differ only in nextActivityDate and nextActivityTime, so any other
     * field change must be made in both branches.
     */
    suspend fun mapLead(lead: LeadEntity): Lead {

        val nextActivityId = lead.nextActivityId

        // A null nextActivityId, or an id with no stored activity, gives null here and selects the
        // second build, where date and time stay null but nextActivityId is still copied.
        val nextActivity = nextActivityId?.let { activityRepository.getActivityById(it) }?.also {
            // Changes the fetched activity in place: audioNote is set from the file store only
            // when audioNoteId is present, and is null otherwise.
            it.audioNote = it.audioNoteId?.let { id -> filesLocal.getFileById(id) }
        }

        // Defaults when the entity leaves a field null: title is empty, isArchived and wasSeen are
        // false, isActive is true, and source is MANUALLY_CREATED. The currency string passes
        // through TextHelper.nullIfLiteralNull.
        return nextActivity?.let {
            Lead(
                data = ModelDataStringRemote(
                    null,
                    jalvolorId = lead.jalvolorId,
                    0
                ),
                title = lead.title ?: "",
                ownerId = lead.ownerId,
                labelIds = lead.labelIds,
                value = lead.value?.amount,
                currency = lead.value?.currency?.let { currency -> TextHelper.nullIfLiteralNull(currency) },
                personId = lead.personId,
                contactPerson = lead.personId?.let { id ->
                    personRepository.getPersonById(id)
                        ?: personRepository.searchPersons(Long.MAX_VALUE, null, 0)
                },
                organizationId = lead.organizationId,
                contactOrganization = lead.organizationId?.let { id ->
                    organizationRepository.getOrganizationById(id)
                        ?: organizationRepository.searchOrganizations(Long.MAX_VALUE, null, 0)
                },
                isArchived = lead.isArchived ?: false,
                source = lead.sourceName?.toLeadSource() ?: LeadSource.MANUALLY_CREATED,
                wasSeen = lead.wasSeen ?: false,
                nextActivityId = nextActivityId,
                nextActivityDate = it.utcStart?.toString(),
                nextActivityTime = it.startTimestampMillis?.toString(),
                null,
                addTime = timeMapper.toTimestamp(lead.addTime),
                updateTime = timeMapper.toTimestamp(lead.updateTime),
                customFields = lead.customFields,
                emailBCC = lead.emailBCC,
                null,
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
            value = lead.value?.amount,
            currency = lead.value?.currency?.let { currency -> TextHelper.nullIfLiteralNull(currency) },
            personId = lead.personId,
            contactPerson = lead.personId?.let { id ->
                personRepository.getPersonById(id)
                    ?: personRepository.searchPersons(Long.MAX_VALUE, null, 0)
            },
            organizationId = lead.organizationId,
            contactOrganization = lead.organizationId?.let { id ->
                organizationRepository.getOrganizationById(id)
                    ?: organizationRepository.searchOrganizations(Long.MAX_VALUE, null, 0)
            },
            isArchived = lead.isArchived ?: false,
            source = lead.sourceName?.toLeadSource() ?: LeadSource.MANUALLY_CREATED,
            wasSeen = lead.wasSeen ?: false,
            nextActivityId = nextActivityId,
            nextActivityDate = null,
            nextActivityTime = null,
            null,
            addTime = timeMapper.toTimestamp(lead.addTime),
            updateTime = timeMapper.toTimestamp(lead.updateTime),
            customFields = lead.customFields,
            emailBCC = lead.emailBCC,
            null,
            visibleTo = lead.visibleTo,
            isActive = lead.isActive ?: true
        )
    }
}
