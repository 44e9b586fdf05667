package com.jalvolor.retrofit.entities.recents

import app.api.references.Organization
import app.data.repository.ActivityRepository
import app.data.repository.CurrencyRepository
import app.recents.LeadRecentEntity
import com.google.gson.JsonArray
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.common.util.lead.LeadTimeMapper

class DealEntity {
    @SerializedName("id")
    @Expose
    private val jalvolorId: String? = null

    @SerializedName("deal_id")
    @Expose
    private val dealId: Long? = null

    @SerializedName("title")
    @Expose
    private val title: String? = null

    @SerializedName("deal_value")
    @Expose
    private val dealValue: Double? = null

    /**
     * Passed to CurrencyRepository.findByCode, and the code kept is the one on the returned
     * currency, so a code the repository cannot find becomes a null currency.
     */
    @SerializedName("deal_currency")
    @Expose
    private val dealCurrency: String? = null

    /**
     * Only its presence matters: any non-null value marks the result as archived, and the time
     * itself is not kept.
     */
    @SerializedName("archive_time")
    @Expose
    private val archiveTime: String? = null

    /**
     * Converted, like updateTime, by LeadTimeMapper.toTimestamp rather than copied as text.
     */
    @SerializedName("add_time")
    @Expose
    private val addTime: String? = null

    @SerializedName("update_time")
    @Expose
    private val updateTime: String? = null

    /**
     * A missing note becomes an empty string in the result.
     */
    @SerializedName("note")
    @Expose
    private val note: String? = null

    @SerializedName("expected_close_date")
    @Expose
    private val expectedCloseDate: String? = null

    @SerializedName("next_activity_date")
    @Expose
    private val nextActivityDate: String? = null

    @SerializedName("next_activity_time")
    @Expose
    private val nextActivityTime: String? = null

    @SerializedName("owner_id")
    @Expose
    private val ownerId: Long? = null

    @SerializedName("creator_id")
    @Expose
    private val creatorId: Long? = null

    @SerializedName("labels")
    @Expose
    private val labelIds: List<String>? = null

    /**
     * When null, no repository lookup happens and nextActivity stays null. Otherwise
     * getActivityByRemoteId resolves the activity from this remote id.
     */
    @SerializedName("next_activity_id")
    @Expose
    private val nextActivityId: Long? = null

    @SerializedName("visible_to")
    @Expose
    private val visibleTo: String? = null

    @SerializedName("related_person_id")
    @Expose
    private val personId: Long? = null

    @SerializedName("related_org_id")
    @Expose
    private val organizationId: Long? = null

    @SerializedName("source_name")
    @Expose
    private val sourceName: String? = null

    @SerializedName("person")
    @Expose
    private val person: PersonEntity? = null

    @SerializedName("organization")
    @Expose
    private val organization: Organization? = null

    /**
     * Defaults to true when absent, as wasSeen does below.
     */
    @SerializedName("active_flag")
    @Expose
    private val isActive: Boolean? = null

    @SerializedName("seen")
    @Expose
    private val wasSeen: Boolean? = null

    /**
     * Kept as a Gson tree and passed on as its JSON text. When the key is absent the initializer
     * stays, giving "[]".
     */
    @Expose
    val customFields: JsonArray = JsonArray()


    /**
     * @param leadTimeMapper             mapper for time
     * @param currencyLocal data persistence layer for currencies
     * @param activityLocal data persistence layer for activities
     * @return LeadRecentEntity or null if jalvolorId is null
     */
    suspend fun toDomain(
            leadTimeMapper: LeadTimeMapper,
            currencyLocal: CurrencyRepository,
            activityLocal: ActivityRepository,
            orgDefaultVisibleTo: Int,
            personDefaultVisibleTo: Int
    ): LeadRecentEntity? = LeadRecentEntity(
            jalvolorId = jalvolorId ?: return null,
            title = title,
            isActive = isActive ?: true,
            0,
            ownerId = ownerId,
            creatorId = creatorId,
            labelIds = labelIds,
            amount = dealValue,
            currency = currencyLocal.findByCode(dealCurrency)?.code,
            expectedCloseDate = expectedCloseDate,
            note = note ?: "",
            personId = personId,
            person = person?.let { PersonEntity.toDomain(it, orgDefaultVisibleTo, personDefaultVisibleTo) },
            organizationId = organizationId,
            organization = organization?.toModel(orgDefaultVisibleTo),
            isArchived = archiveTime != null,
            source = sourceName,
            seen = wasSeen ?: true,
            nextActivity = nextActivityId?.run { activityLocal.getActivityByRemoteId(this) },
            nextActivityId = nextActivityId,
            nextActivityDate = nextActivityDate,
            nextActivityTime = nextActivityTime,
            addTime = leadTimeMapper.toTimestamp(addTime),
            updateTime = leadTimeMapper.toTimestamp(updateTime),
            customFields = customFields.toString(),
            null,
            null,
            visibleTo = visibleTo?.toInt(),
            dealId = dealId
    )
}
