/*
 * Suspends because persons and organizations may be read from the local repositories. Items are
 * mapped one at a time in page order, so each item gives exactly one Lead. Page fields that are
 * missing get fixed defaults, and the next activity, BCC address and value text are always null.
 */
package com.jalvolor.retrofit.mapper

import app.data.repository.OrganizationRepository
import app.data.repository.PersonRepository
import app.lead.LeadListItem
import app.lead2.Lead
import app.lead2.LeadSource
import app.lead2.toLeadSource
import app.models.organization.Organization
import app.models.organization.Person
import com.jalvolor.common.util.lead.LeadTimeMapper
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.ModelDataStringRemote

/**
 * The leads of a leads list page to Lead models: the person and organization as stored locally,
 * else as the page names them (at the user's default visibilities).
 */
class LeadListMapper(
    private val timeMapper: LeadTimeMapper,
    private val selfStorage: SelfStorage,
    private val personRepository: PersonRepository,
    private val organizationRepository: OrganizationRepository,
) {

    /**
     * The person is looked up by person id first. If that finds nothing, or there is no id, a
     * Person is built from the embedded person's id and name; with neither, the lead has no
     * person. A missing title becomes an empty string, a missing source name MANUALLY_CREATED, and
     * missing seen and active flags false and true. A lead counts as archived exactly when an
     * archive time is present. visibleTo is parsed from text, so "3" gives 3 and non-numeric text
     * gives null.
     */
    suspend fun map(items: List<LeadListItem>): List<Lead> = items.map { item ->
        Lead(
            data = ModelDataStringRemote(null, item.jalvolorId, 0),
            title = item.title ?: "",
            ownerId = item.ownerId,
            labelIds = item.labelIds,
            amount = item.value,
            currency = item.currency,
            personId = item.personId,
            person = item.personId?.let { personRepository.getByJalvolorId(it) }
                ?: item.person?.jalvolorId?.let { Person.create(it, item.person.name, selfStorage.getInt("default.visibility.person")) },
            organizationId = item.organizationId,
            organization = item.organizationId?.let { organizationRepository.getByJalvolorId(it) }
                ?: item.organization?.jalvolorId?.let {
                    // The default organization visibility is read again for each item that needs
                    // this fallback.
                    Organization.createWithVisibility(it, item.organization.name, selfStorage.getInt("default.visibility.organization"))
                },
            isArchived = item.archiveTime != null,
            source = item.sourceName?.toLeadSource() ?: LeadSource.MANUALLY_CREATED,
            seen = item.wasSeen ?: false,
            nextActivityId = item.nextActivityId,
            nextActivityDate = item.nextActivityDate,
            nextActivityTime = item.nextActivityTime,
            nextActivity = null,
            addTime = timeMapper.toTimestamp(item.addTime),
            updateTime = timeMapper.toTimestamp(item.updateTime),
            customFields = item.customFields,
            emailBCC = null,
            valueText = null,
            visibleTo = item.visibleTo?.toIntOrNull(),
            isActive = item.isActive ?: true,
            archivedTime = item.archiveTime,
        )
    }
}
