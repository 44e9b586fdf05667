/*
 * Converts activities from the API into Activity2 models, filling the linked person, organization
 * and deal from the embedded object when there is one and from ItemRepository lookups by id or
 * name when there is not. toLeadModel drives the conversion, calling the load helpers,
 * mapEntityRecord and the lead repository, and mapLeadsToModels applies it to a list in order.
 * Every lookup is a suspend call, so these mappers run inside coroutines.
 */
package com.jalvolor.retrofit.mapper

import app.activity2.PdActivityEntity
import app.activity2.toDomainGuest
import app.activity5.Activity2
import app.activity5.ActivityFile
import app.activity5.Guest
import app.activity5.JalvolorDateType
import app.activity5.TimeDuration
import app.api.model.FileInfoResponse
import app.api.references.Deal
import app.api.references.Organization
import app.api.references.Person
import app.data.repository.LeadRepository
import app.files.LinkedFile
import app.relativedate.dateToUnixSeconds
import app.remote.ItemRepository
import com.jalvolor.common.gson.UtcDateTypeAdapter
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.ModelData
import core.datetime.Clock2

/**
 * Activities as the API answers them (PdActivityEntity) to the activity model, with their linked
 * person, organization, deal, lead, guests and participants.
 */
object LeadMapper {

    suspend fun toLeadModel(
        entity: PdActivityEntity,
        getLinkedEntityUseCase: ItemRepository,
        useShadowsForLinkedItems: Boolean = false,
        leadLocal: LeadRepository,
        userSelf: SelfStorage,
    ): Activity2 = with(entity) {
        // Falls back to the current time when the due date is missing or can't be parsed
        val activityDueDateTemp = UtcDateTypeAdapter.parseToSeconds(dueDate) ?: Clock2.getInstance().currentTimeInSeconds().toLong()
        // A null due time means the activity has only a date, and this choice decides isAllDay
        // below.
        val activityDueTimeTemp = UtcDateTypeAdapter.parseToSeconds(dueTime)
        val dateType = if (activityDueTimeTemp == null) JalvolorDateType.JalvolorDate else JalvolorDateType.JalvolorDateTime
        // The start is date seconds plus time seconds. For example, a date of 1700000000 and a
        // time of 3600 give 1700003600 with isAllDay false. With no time the start is 1700000000
        // and the activity is all-day.
        Activity2(
            data = ModelData(id),
            subject = subject,
            duration = TimeDuration.fromMillis(duration?.time),
            note = note,
            isDone = done,
            type = type?.let { getLinkedEntityUseCase.getFieldsForType(it) },
            isActive = activeFlag,
            person = loadPersonEntity(person, personId, getLinkedEntityUseCase, useShadowsForLinkedItems, personName),
            organization = loadOrganizationEntity(organization, orgId, getLinkedEntityUseCase, orgName,userSelf),
            deal = loadDealEntity(deal, dealId, getLinkedEntityUseCase, dealTitle),
            assignedUserId = assignedToUserId,
            activityStartInSeconds = activityDueDateTemp + (activityDueTimeTemp ?: 0L),
            isAllDay = dateType == JalvolorDateType.JalvolorDate,
            markedAsDoneDateTimeInSeconds = markedAsDoneTime?.dateToUnixSeconds(),
            description = publicDescription,
            location = location,
            isBusy = isBusy,
            projectRemoteId = projectRemoteId,
            participants = participants?.mapNotNull {
                // Participants whose person lookup returns null are dropped from the list rather
                // than kept as gaps. A lead title of null is passed to updateLeadTitle as an empty
                // string.
                getLinkedEntityUseCase.getPersonById(it.personId.toLong())
            } ?: emptyList(),
            guests = guests?.map { it.toDomainGuest() } ?: emptyList(),
            audioNote = mapEntityRecord(pdFile),
            priority = priority,
            lead = leadId?.let { leadLocal.updateLeadTitle(it, leadTitle.orEmpty()) }
        )
    }
    /**
     * Pairs the activity id with its guests. A null guest list becomes an empty mutable list.
     */
    fun mapEntityWithItems(entity: PdActivityEntity): Pair<Long, MutableList<Guest>> = with(entity) {
        val guests = guests?.map { it.toDomainGuest() }.orEmpty().toMutableList()
        Pair(id, guests)
    }

    /**
     * Pairs the activity id with the participant persons found through the repository. Unresolved
     * participants are skipped, and a null participant list yields an empty list.
     */
    suspend fun loadLinkedItems(
        entity: PdActivityEntity,
        getLinkedEntityUsecase: ItemRepository
    ): Pair<Long, MutableList<app.models.organization.Person>> = with(entity) {
        val linkedPersons = participants?.mapNotNull {
            getLinkedEntityUsecase.getPersonById(it.personId.toLong())
        }.orEmpty().toMutableList()
        Pair(id, linkedPersons)
    }

    suspend fun loadOrganizationEntity(
        organization: Organization?,
        orgId: Long?,
        getLinkedEntityUsecase: ItemRepository,
        orgName: String?,
        userSelf: SelfStorage
    ): app.models.organization.Organization? {
        // Precedence runs from the embedded organization, to id plus name, to id alone. The
        // embedded organization takes its default visibility from the
        // "default.visibility.organization" setting. Without an id the result is null, even when a
        // name is present.
        return when {
            organization != null -> organization.toModel(userSelf.getInt("default.visibility.organization"))
            orgId != null && orgName != null -> {
                // When a direct id lookup finds nothing, the combined id-or-name lookup is tried
                // with the known name.
                getLinkedEntityUsecase.getOrganizationById(orgId) ?: getLinkedEntityUsecase.getOrganizationByIdOrName(orgId, orgName)
            }

            // When no name is known, the id-or-name lookup receives a null name.
            orgId != null -> getLinkedEntityUsecase.getOrganizationByIdOrName(orgId, orgName)
            else -> null
        }
    }

    /**
     * Builds a file with every deal, person, organization, product and activity link empty.
     * updateTime is 0, the file is active and not inline, and a missing size counts as 0.
     */
    private fun ActivityFile.buildEntityFromParams(): LinkedFile = LinkedFile(
        data = ModelData(jalvolorId),
        name = name,
        fileSize = fileSize ?: 0L,
        dealId = ModelData(null, null),
        personId = ModelData(null, null),
        orgId = ModelData(null, null),
        productId = ModelData(null, null),
        activityId = ModelData(null, null),
        addTime = addTime,
        updateTime = 0L,
        isActive = true,
        isInline = false,
    )


    /**
     * Follows the same precedence as the organization lookup. The embedded deal is converted with
     * the repository available for its own lookups.
     */
    suspend fun loadDealEntity(deal: Deal?, dealId: Long?, getLinkedEntityUseCase: ItemRepository, dealName: String?): com.jalvolor.models.Deal? {
        return when {
            deal != null -> deal.toDeal(getLinkedEntityUseCase)
            dealId != null && dealName != null -> {
                getLinkedEntityUseCase.getDealById(dealId) ?: getLinkedEntityUseCase.getDealByIdOrName(dealId, dealName)
            }

            dealId != null -> getLinkedEntityUseCase.getDealByIdOrName(dealId, dealName)
            else -> null
        }
    }


    /**
     * Follows the same precedence. useShadowsForLinkedItems only affects the conversion of an
     * embedded person, not the repository lookups.
     */
    suspend fun loadPersonEntity(
        person: Person?,
        personId: Long?,
        getLinkedEntityUseCase: ItemRepository,
        useShadowsForLinkedItems: Boolean,
        personName: String?
    ): app.models.organization.Person? {
        return when {
            person != null -> person.toPersonModel(getLinkedEntityUseCase, useShadowsForLinkedItems)
            personId != null && personName != null -> {
                getLinkedEntityUseCase.getPersonById(personId) ?: getLinkedEntityUseCase.getPersonByIdOrName(personId, personName)
            }

            personId != null -> getLinkedEntityUseCase.getPersonByIdOrName(personId, personName)
            else -> null
        }
    }

    /**
     * Maps the activity's audio note file. A missing file gives null, and an unparseable add time
     * falls back to the current time in seconds.
     */
    private fun mapEntityRecord(
        entity: FileInfoResponse?,
    ): app.files.LinkedFile? {
        if (entity == null) return null
        val addTimeSec = UtcDateTypeAdapter.parseToSeconds(entity.addTime) ?: Clock2.getInstance().currentTimeInSeconds().toLong()
        return ActivityFile(
            data = ModelData(entity.jalvolorId),
            name = entity.name,
            addTime = addTimeSec,
            fileSize = entity.fileSize
        ).buildEntityFromParams()
    }

    /**
     * useShadowsForLinkedItems is left at its default of false for every entity in the list.
     */
    suspend fun mapLeadsToModels(entities: List<PdActivityEntity>, getLinkedEntityUseCase: ItemRepository, leadLocal: LeadRepository, userSelf: SelfStorage): List<Activity2> {
        return entities.map { toLeadModel(it, getLinkedEntityUseCase, leadLocal = leadLocal, userSelf =  userSelf) }
    }
}
