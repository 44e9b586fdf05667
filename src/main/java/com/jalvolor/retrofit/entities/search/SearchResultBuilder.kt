/*
 * Assembles a SearchResult from whichever search items a caller has set on the builder. The caller
 * fills the public fields and then calls buildResult. buildResult converts each non-null item to
 * its model, adjusts visibility, status and formatting, and hands everything to SearchResult with
 * the notes and field lists. Unset items stay null in the result.
 */
package com.jalvolor.retrofit.entities.search

import activity.PdActivity
import app.activity5.JalvolorDateType
import com.jalvolor.common.gson.UtcDateTypeAdapter
import com.jalvolor.common.util.toActivityItem
import com.jalvolor.common.util.IconResolver
import com.jalvolor.models.ModelData
import com.jalvolor.models.SearchEntity
import com.jalvolor.models.SearchResult
import core.datetime.Clock2
import app.models.organization.Organization
import app.models.organization.Person
import app.project.Project
import app.project.TaskStatus
import app.relativedate.DateFormatter2
import app.remote.ItemRepository
import app.data.repository.CurrencyRepository

class SearchResultBuilder(private val type: SearchEntity) {
    var personEntity: SearchPersonItem? = null

    var organizationEntity: SearchOrganizationItem? = null

    var dealEntity: SearchDealItem? = null

    var leadEntity: SearchLeadItem? = null

    var activityEntity: SearchActivityItem? = null

    var projectEntity: SearchProjectItem? = null

    /**
     * These lists are forwarded to the result exactly as set.
     */
    var customFields: List<String>? = null

    var additionalFields: List<String>? = null

    var notes: List<String>? = null

    /**
     * Returns null when no activity item is set. If the due date cannot be parsed, the current
     * clock time in seconds is used instead.
     */
    suspend fun buildActivityItem(getLinkedEntityUsecase: ItemRepository, orgDefaultVisibleTo: Int, personDefaultVisibleTo: Int): PdActivity? {
        val searchActivityItem = activityEntity ?: return null

        val activityDueDateInSeconds = UtcDateTypeAdapter.parseToSeconds(searchActivityItem.dueDate)
        var jalvolorDate = if (activityDueDateInSeconds != null) {
            activityDueDateInSeconds
        } else {
            Clock2.getInstance().currentTimeInSeconds()
        }

        val activityDueTimeInSeconds = UtcDateTypeAdapter.parseToSeconds(searchActivityItem.dueTime)
        // A parsed due time makes the activity date-time and an absent one date-only. The last
        // PdActivity argument is true only in the date-only case.
        val jalvolorDateType = if (activityDueTimeInSeconds != null) {
            JalvolorDateType.JalvolorDateTime
        } else {
            JalvolorDateType.JalvolorDate
        }
        // The due time is added on top of the due date
        jalvolorDate += activityDueTimeInSeconds ?: 0L

        // Only a done value of 1 marks the activity done. The activity type is resolved to its
        // fields through the repository and stays null when the item has no type.
        return PdActivity(
            ModelData(searchActivityItem.id),
            searchActivityItem.subject,
            null,
            null,
            searchActivityItem.done == 1,
            searchActivityItem.activityType?.let { type ->
                getLinkedEntityUsecase.getFieldsForType(type)
            },
            false,
            searchActivityItem.person?.let {
                // A related person or organization is created only when it has a name. A missing
                // id falls back to 0.
                it.name?.let { name ->
                    Person.create(it.id ?: 0L, name, personDefaultVisibleTo)
                }
            },
            searchActivityItem.organization?.let {
                it.name?.let { name ->
                    Organization.createWithVisibility(it.id ?: 0L, name, orgDefaultVisibleTo)
                }
            },
            null,
            null,
            jalvolorDate,
            jalvolorDateType == JalvolorDateType.JalvolorDate
        )
    }

    /**
     * Returns null when no project item is set. A missing description becomes empty and a missing
     * status is read as "open".
     */
    suspend fun buildProjectItem(): Project? {
        val searchProjectItem = projectEntity ?: return null

        return Project(
            searchProjectItem.id,
            searchProjectItem.title,
            searchProjectItem.description ?: "",
            null,
            null,
            null,
            "",
            "",
            null,
            null,
            emptyList(),
            TaskStatus.from(searchProjectItem.status ?: "open"),
            emptyList()
        )
    }

    suspend fun buildResult(
        getLinkedEntityUsecase: ItemRepository,
        currencyLocal: CurrencyRepository,
        dateFormatter: DateFormatter2,
        typeIconResolver: IconResolver,
        orgDefaultVisibleTo: Int,
        personDefaultVisibleTo: Int,
        dealDefaultVisibleTo: Int,
        supportArchive: Boolean
    ): SearchResult {
        // People and organizations from search get visibility 1 and are marked active, replacing
        // whatever visibility the mapping chose.
        val person = personEntity?.toPerson(orgDefaultVisibleTo, personDefaultVisibleTo)?.also {
            it.visibleTo = 1
            it.isActive = true
        }
        val organization = organizationEntity?.toOrganization(orgDefaultVisibleTo)?.also {
            it.visibleTo = 1
            it.isActive = true
        }
        val deal = dealEntity?.toDealModel(orgDefaultVisibleTo, personDefaultVisibleTo, dealDefaultVisibleTo)?.also { deal ->
            val currencyCode = deal.currencyCode
            // With no currency code, the raw value is shown. With a code, its stored symbol is
            // appended, so 150.0 with a symbol of € gives "150.0 €". A code with no stored symbol
            // gives "150.0".
            if (currencyCode == null) {
                deal.formattedValue = deal.value.toString()
            } else {
                val value = deal.value
                deal.formattedValue = (
                    currencyLocal.findByCode(currencyCode)?.symbol?.let { symbol ->
                        "$value $symbol"
                    } ?: value.toString()
                )
            }
            deal.setCount(1)
        }
        val lead = leadEntity?.toLead()?.also {
            it.setLocalStatus(1)
            it.isActive = true
        }

        val activity = buildActivityItem(getLinkedEntityUsecase, orgDefaultVisibleTo, personDefaultVisibleTo)?.let {
            toActivityItem(it, dateFormatter, typeIconResolver)
        }

        val project = buildProjectItem()

        // Arguments must follow SearchResult's constructor order. Swapping additionalFields and
        // customFields would still compile but mix the two lists.
        return SearchResult(
            type,
            notes,
            person,
            organization,
            deal,
            lead,
            activity,
            project,
            additionalFields,
            customFields,
            supportArchive
        )
    }
}
