/*
 * Converts between deal table rows and the Deal model and builds two smaller views: a focus
 * summary with the deal's stage position and a formatted close date, and a person-level count of
 * open, won and lost deals. toDealEntity stores person and organization only as local and remote
 * ids, while toDealModel reads them from the row's person and organization fields. visibleTo is
 * narrowed to Int on the way to the model and widened to Long on the way back. toDealSummary is
 * the only method that reads storage, through the StageDao it is given. The object holds no state.
 */
package com.jalvolor.room.datasources

import app.activity4.DealRoom
import app.activity4.DealSummary
import app.customfields2.StageDao
import app.deals.models.DealFocusSubModel
import app.relativedate.DateFormatter
import app.relativedate.DateFormatter2
import com.jalvolor.common.gson.UtcDateTypeAdapter
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.models.ModelData
import com.jalvolor.models.PersonDealSummary
import java.util.Locale

/**
 * Deal rows to deal models and back, as the deal datasource and the note mapper call them.
 */
object DealMapper2 {
/**
 * The result carries the pipeline's stage count and the deal's position among those stages. A null
 * id becomes 0, and a null title, formatted value or close date becomes an empty string.
 */
fun toDealSummary(
    dealBundleRoom: DealRoom,
    stagesDao: StageDao,
    localeHelper: DateFormatter2
): DealFocusSubModel = with(dealBundleRoom) {
    // Stages keep the order the DAO returns them in, and that order alone decides stageIndex.
    val stages = stagesDao
        .getStagesByPipelineRemoteId(pipelineRemoteId)
        .map { it.attachToPipeline().toStageModel() }
    // this is the deal row from with, so the match is against the row's stage id, not the local
    // stage value being defined here.
    val stage = stages.firstOrNull { it.jalvolorId == this.stage }
    // If no stage matches, stage is null and indexOf gives -1. For stage ids [10, 11, 12] and a
    // deal in stage 11, the index is 1 and the count is 3.
    val stageIndex = stages.indexOf(stage)
    // A missing expected close date skips parsing, and the date label below becomes an empty
    // string.
    val date = expectedCloseDate?.let { DateFormatter.dateFormat.parse(it) }
    DealFocusSubModel(
        id ?: 0L,
        title ?: "",
        formattedValue ?: "",
        person?.name,
        organization?.name,
        (date?.let { localeHelper.formatRelativeDate(it) }) ?: "",
        stages.size,
        stageIndex
    )
}

/**
 * Missing value becomes 0.0 and missing status becomes OPEN. The model's pipelineId is the
 * pipeline's remote id.
 */
fun toDealModel(room: DealRoom) = with(room) { Deal(
    data = ModelData(localId, remoteId, objectState),
    pipelineId = pipelineRemoteId,
    title = title,
    value = value ?: 0.0,
    currencyCode = currency,
    stage = stage,
    status = status ?: DealStatus.OPEN,
    labelIds = labelIds.splitLabels(),
    updateTime = updateTime,
    addTime = addTime,
    closeTime = closeTime,
    expectedCloseDate = expectedCloseDate,
    probability = probability,
    wonTime = wonTime,
    lostTime = lostTime,
    lostReason = lostReason,
    person = person?.let { PersonEntityMapper.toModel(it) },
    organization = organization?.toOrganization(),
    nextActivityDateStr = nextActivityDateStr,
    nextActivityTime = nextActivityTime,
    noteCount = noteCount,
    undoneActivitiesCount = undoneActivitiesCount,
    formattedValue = formattedValue,
    ownerJalvolorId = ownerRemoteId,
    rottenDateTime = rottenTime,
    visibleTo = visibleTo.toInt(),
    customFields = customFields,
    dropBoxAddress = dropboxAddress,
    ownerName = ownerName,
    productCount = productCount,
    isOrgHidden = isOrgHidden,
    isPersonHidden = isPersonHidden,
    origin = origin,
    channel = channel,
    channelId = channelId,
    isArchived = isArchived,
    archivedTime = archivedTime
) }

/**
 * customFields is always empty; person and organization are kept by their ids. Labels are joined
 * with commas, for example ["a","b"] becomes "a,b", which splitLabels turns back into ["a","b"].
 * A label that contains a comma therefore comes back as two labels.
 */
fun toDealEntity(deal: Deal) = with(deal) { DealRoom(
    localId = localId,
    remoteId = jalvolorId,
    objectState = objectState,
    addTime = addTime,
    closeTime = closeTime,
    closeTimeInMilliseconds = closeTime?.let { UtcDateTypeAdapter.parseDateOrNull(it)?.time },
    currency = currencyCode,
    dropboxAddress = dropBoxAddress,
    expectedCloseDate = expectedCloseDate,
    probability = probability,
    formattedValue = formattedValue,
    lostReason = lostReason,
    lostTime = lostTime,
    nextActivityDateStr = nextActivityDateStr,
    nextActivityTime = nextActivityTime,
    undoneActivitiesCount = undoneActivitiesCount,
    noteCount = noteCount,
    organizationLocalId = organization?.id,
    ownerName = ownerName,
    personLocalId = person?.id,
    productCount = productCount,
    rottenTime = rottenDateTime,
    stage = stage,
    status = status,
    labelIds = labelIds?.joinToString(",") { it } ?: "",
    title = title,
    titleSearchField = normalizeTitle(title),
    updateTime = updateTime,
    value = value,
    visibleTo = visibleTo.toLong(),
    wonTime = wonTime,
    isOrgHidden = isOrgHidden ?: false,
    isPersonHidden = isPersonHidden ?: false,
    origin = origin,
    channel = channel,
    channelId = channelId,
    isArchived = isArchived,
    archivedTime = archivedTime,
    organizationRemoteId = organization?.jalvolorId,
    personRemoteId = person?.jalvolorId,
    ownerRemoteId = ownerJalvolorId,
    pipelineRemoteId = pipelineId,
    customFields = emptyList()
) }

/**
 * singleDealTitle is set only when exactly one deal is open: open = 1 keeps the title, while open
 * = 0 or open = 2 gives null.
 */
private fun toPersonModel(summary: DealSummary) = with(summary) { PersonDealSummary(
    dealsOpenCount = open,
    dealsWonCount = won,
    dealsLostCount = lost,
    openDealsValue = sum,
    singleDealTitle = if (open == 1) title else null
) }

// Public entry point for the private summary mapping.
fun toPerson(summary: DealSummary) = toPersonModel(summary)

/**
 * The empty check matters because splitting "" on commas gives [""], one empty label, instead of
 * none. "a,b" gives ["a", "b"].
 */
private fun String?.splitLabels(): List<String> =
    if (isNullOrEmpty()) emptyList<String>() else split(",")

/**
 * Produces the value stored in titleSearchField. Locale.ROOT makes the lowercasing independent of
 * the device language, so "TITLE" becomes "title" everywhere. Spaces are not trimmed, so " Deal "
 * becomes " deal ".
 */
fun normalizeTitle(dealTitle: String?): String = when {
    // Null and blank titles such as "   " both store an empty search key.
    dealTitle == null -> ""
    dealTitle.isBlank() -> ""
    else -> dealTitle.lowercase(Locale.ROOT)
}
}
