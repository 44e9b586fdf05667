package com.jalvolor.retrofit.mapper

import app.api.references.Deal
import app.remote.ItemRepository
import com.jalvolor.models.DealStatus
import com.jalvolor.models.ModelData

/**
 * Suspends because linked person and organization are loaded through the repository.
 */
suspend fun Deal.toDeal(getEntityUsecase: ItemRepository, useShadowForLinkedItems: Boolean = false): com.jalvolor.models.Deal? {
    // Returns null only when the deal has no id. An unknown status becomes OPEN, a null label is
    // split as "", and a null visibleTo becomes 0.
    return com.jalvolor.models.Deal(
        data = ModelData(id = id ?: return null),
        pipelineId = pipelineId,
        title = title,
        value = value,
        currency = currency,
        stageId = stageId,
        status = DealStatus.fromValue(status) ?: DealStatus.OPEN,
        labels = splitLabels(label ?: ""),
        updateTime = updateTime,
        addTime = addTime,
        closeTime = closeTime,
        expectedCloseDate = expectedCloseDate,
        probability = probability,
        wonTime = wonTime,
        lostTime = lostTime,
        lostReason = lostReason,
        person = if (personId != null) {
            // The shadow lookup also passes the name from the deal itself, or "" when it is
            // absent. Otherwise the person is looked up by id alone.
            if (useShadowForLinkedItems) {
                getEntityUsecase.getPersonByIdWithName(personId, personName ?: "")
            } else {
                getEntityUsecase.getPersonById(personId)
            }
        } else null,
        organization = if (orgId != null) {
            // Same choice as for the person, using the organization name carried on the deal.
            if (useShadowForLinkedItems) {
                getEntityUsecase.getOrganizationByIdWithName(orgId, orgName ?: "")
            } else {
                getEntityUsecase.getOrganizationById(orgId)
            }
        } else null,
        nextActivityDate = nextActivityDate,
        nextActivityTime = nextActivityTime,
        nextActivityId = nextActivityId,
        notesCount = notesCount,
        lastActivityDate = lastActivityDate,
        lastActivityId = lastActivityId,
        undoneActivitiesCount = undoneActivitiesCount,
        formattedValue = formattedValue,
        userId = userId,
        rottenTime = rottenTime,
        visibleTo = visibleTo?.toInt() ?: 0,
        activities = activities,
        ccEmail = ccEmail,
        ownerName2 = ownerName2,
        productsCount = productsCount,
        orgHidden = orgHidden,
        ownerName = ownerName,
        origin = origin,
        channel = channel,
        channelId = channelId
    )
}
