package com.jalvolor.room.datasources

import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.models.ModelData
import com.jalvolor.models.PersonDealSummary
import com.jalvolor.utils.DateParser
import app.customfields2.StageDao
import app.activity4.DealRoom
import app.activity4.DealSummary
import relativedate.DateFormats
import app.relativedate.DateFormatter
import app.deals.models.DealFocusSubModel
import java.util.Locale

/**
 * Builds the focus sub-model from the deal's pipeline stages. The stage count is the size of that
 * pipeline's stage list, and the index is the deal's position in it, or -1 when no stage id
 * matches.
 */
fun DealRoom.toDealSummary(
    stagesDao: StageDao,
    localeHelper: DateFormatter
): DealFocusSubModel {
    val stages = stagesDao
        .getStagesByPipelineRemoteId(pipelineRemoteId)
        .map { toStageModel(it.stage) }
    val stage = stages.firstOrNull { it.id == this.stage }
    val stageIndex = stages.indexOf(stage)
    // A missing close date becomes an empty string in the model, not a formatted relative date.
    val date = expectedCloseDate?.let { DateFormats.dateFormat().parse(it) }
    return DealFocusSubModel(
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
 * Missing value becomes 0.0 and missing status becomes OPEN. Operator, summary and
 * detailsSearchFields are always null because this entity does not carry them.
 */
fun DealRoom.toDealModel() = Deal(
    data = ModelData(
        jalvolorId = id, altId = altId, state = objectState
    ),
    pipelineRemoteId = pipelineRemoteId,
    title = title,
    value = value ?: 0.0,
    currencyCode = currency,
    stageId = stage,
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
    person = person?.let { personEntityToModel(it) },
    organization = organization?.let { toOrganization(it) },
    nextActivityDateStr = nextActivityDateStr,
    nextActivityTime = nextActivityTime,
    operator = null,
    noteCount = noteCount,
    summary = null,
    detailsSearchFields = null,
    undoneActivitiesCount = undoneActivitiesCount,
    formattedValue = formattedValue,
    ownerJalvolorId = ownerRemoteId,
    rottenDateTime = rottenTime,
    pipelineId = pipelineId.toInt(),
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
)

/**
 * Person and organization names are always stored as null, and customFields is always empty. Only
 * the linked ids are kept. Labels are joined with commas, for example ["a","b"] becomes "a,b",
 * which splitLabels turns back into ["a","b"]. A label that contains a comma therefore comes back
 * as two labels.
 */
fun Deal.toDealEntity() = DealRoom(
    id = jalvolorId,
    objectState = state,
    altId = altId,
    addTime = addTime,
    closeTime = closeTime,
    closeTimeMillis = DateParser.parseToEpochMillis(closeTime),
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
    organizationJalvolorId = organization?.jalvolorId,
    ownerName = ownerName,
    organizationName = null,
    personJalvolorId = person?.jalvolorId,
    personName = null,
    productCount = productCount,
    rottenTime = rottenDateTime,
    stage = stageId,
    status = status,
    labelIds = labelIds?.joinToString(",") { it } ?: "",
    title = title,
    searchTitle = normalizeTitle(title),
    updateTime = updateTime,
    value = value,
    visibleTo = visibleTo,
    wonTime = wonTime,
    isOrgHidden = isOrgHidden ?: false,
    isPersonHidden = isPersonHidden ?: false,
    origin = origin,
    channel = channel,
    channelId = channelId,
    isArchived = isArchived,
    archivedTime = archivedTime,
    organizationId = organization?.altId,
    personId = person?.altId,
    ownerJalvolorId = ownerJalvolorId,
    pipelineId = pipelineId,
    customFields = emptyList()
)

/**
 * A title is given only when exactly one deal is open.
 */
private fun DealSummary.toPersonModel() = PersonDealSummary(
    dealsOpenCount = open,
    dealsWonCount = won,
    dealsLostCount = lost,
    openDealsValue = sum,
    singleDealTitle = if (open == 1) title else null
)

// Public entry point for the private summary mapping.
fun DealSummary.toPerson() = toPersonModel()

/**
 * Null or "" gives an empty list. Splitting "" directly would give [""].
 */
private fun String?.splitLabels(): List<String> =
    if (isNullOrEmpty()) emptyList<String>() else split(",")

/**
 * Used for searchTitle. Locale.ROOT keeps the lowercasing independent of the device locale.
 */
fun normalizeTitle(dealTitle: String?): String = when {
    dealTitle == null -> ""
    isEmptyTitle(dealTitle) -> ""
    else -> dealTitle.lowercase(Locale.ROOT)
}
