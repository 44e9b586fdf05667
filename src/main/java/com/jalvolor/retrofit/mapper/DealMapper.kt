/*
 * Converts an API Deal into the model Deal and resolves the linked person and organization through
 * an ItemRepository. It is suspend because those lookups are suspend calls.
 */
package com.jalvolor.retrofit.mapper

import app.api.references.Deal
import app.remote.ItemRepository
import com.jalvolor.models.DealStatus
import com.jalvolor.models.ModelData

/**
 * Returns null when the API deal has no id. The `?: return null` inside the ModelData argument
 * leaves the whole function before any repository lookup runs.
 */
suspend fun Deal.toDeal(getEntityUsecase: ItemRepository, useShadowForLinkedItems: Boolean = false): com.jalvolor.models.Deal? {
    // The arguments run in order, so the person lookup finishes before the organization lookup
    // starts. A status that DealStatus.from cannot map becomes OPEN, a null label is passed as an
    // empty string, and a null visibleTo becomes 0.
    return com.jalvolor.models.Deal(
        data = ModelData(id ?: return null),
        pipelineId = pipelineId,
        title = title,
        value = value,
        currencyCode = currency,
        stage = stageId,
        status = DealStatus.from(status) ?: DealStatus.OPEN,
        labelIds = splitLabels(label ?: ""),
        updateTime = updateTime,
        addTime = addTime,
        closeTime = closeTime,
        expectedCloseDate = expectedCloseDate,
        probability = probability,
        wonTime = wonTime,
        lostTime = lostTime,
        lostReason = lostReason,
        person = personId?.let { personId ->
            if (useShadowForLinkedItems) {
                // When the flag is set, the lookup also gets the deal's person name, or an empty
                // string if that is null.
                getEntityUsecase.getPersonByIdOrName(personId, personName ?: "")
            } else {
                getEntityUsecase.getPersonById(personId)
            }
        },
        organization = orgId?.let { orgId ->
            if (useShadowForLinkedItems) {
                // Works like the person branch: the org name goes along, or an empty string when
                // it is null.
                getEntityUsecase.getOrganizationByIdOrName(orgId, orgName ?: "")
            } else {
                getEntityUsecase.getOrganizationById(orgId)
            }
        },
        nextActivityDateStr = nextActivityDate,
        nextActivityTime = nextActivityTime,
        nextActivityId = nextActivityId,
        noteCount = notesCount,
        lastActivityDateStr = lastActivityDate,
        lastActivityId = lastActivityId,
        undoneActivitiesCount = undoneActivitiesCount,
        formattedValue = formattedValue,
        ownerJalvolorId = userId,
        rottenDateTime = rottenTime,
        visibleTo = visibleTo?.toInt() ?: 0,
        customFields = customFields,
        dropBoxAddress = ccEmail,
        ownerName = ownerName,
        productCount = productsCount,
        isOrgHidden = orgHidden,
        isPersonHidden = personHidden,
        origin = origin,
        channel = channel,
        channelId = channelId
    )
}
