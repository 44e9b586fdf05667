/*
 * Maps a LeadEntity from a network response directly into a Lead with no repository lookups, so
 * the result carries ids but no resolved person, organization or next activity.
 */
package com.jalvolor.retrofit.mapper

import com.jalvolor.common.util.lead.LeadTimeMapper
import com.jalvolor.models.ModelDataStringRemote
import app.lead.LeadEntity
import app.lead2.Lead
import app.lead2.LeadSource
import app.lead2.toLeadSource

class LeadResponseMapper(
    private val timeMapper: LeadTimeMapper
) {

    fun map(response: LeadEntity): Lead =
        Lead(
            data = ModelDataStringRemote(
                null,
                jalvolorId = response.jalvolorId,
                0
            ),
            title = response.title ?: "",
            ownerId = response.ownerId,
            labelIds = response.labelIds,
            amount = response.value?.toDomain()?.amount,
            currency = response.value?.toDomain()?.currency,
            personId = response.personId,
            person = null,
            organizationId = response.organizationId,
            organization = null,
            isArchived = response.isArchived ?: false,
            source = (response.sourceName?.toLeadSource() ?: LeadSource.MANUALLY_CREATED),
            seen = response.wasSeen ?: false,
            nextActivityId = null,
            nextActivityDate = null,
            nextActivityTime = null,
            nextActivity = null,
            addTime = timeMapper.toTimestamp(response.addTime),
            updateTime = timeMapper.toTimestamp(response.updateTime),
            customFields = response.customFields,
            emailBCC = response.emailBCC,
            valueText = null,
            visibleTo = response.visibleTo,
            isActive = true
        )
}
