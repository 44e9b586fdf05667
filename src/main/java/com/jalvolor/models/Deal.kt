/*
 * Deal holds a deal's fields, with its remote id, local id and state flags kept in a shared
 * ModelData rather than in its own properties. The overridden id and state members read and write
 * through that object, so a deal's identity follows whatever ModelData it holds. The companion
 * create builds a new open deal and marks its object state from whether a title was given.
 * deepCopy gives a fully separate instance through JSON serialization.
 */
package com.jalvolor.models

import com.google.gson.Gson
import app.customfield2.FieldValue
import app.models.organization.Organization
import app.models.organization.Person
import java.io.Serializable
import products.DealProduct

data class Deal(
    val data: ModelData,
    var pipelineId: Long? = null,
    var title: String? = null,
    var value: Double,
    var currencyCode: String? = null,
    var stage: Long? = null,
    var status: DealStatus,
    var labelIds: List<String>?,
    var updateTime: String? = null,
    var addTime: String? = null,
    var closeTime: String? = null,
    var expectedCloseDate: String? = null,
    var probability: Long? = null,
    var wonTime: String? = null,
    var lostTime: String? = null,
    var lostReason: String? = null,
    var person: Person? = null,
    var organization: Organization? = null,
    var nextActivityDateStr: String? = null,
    var nextActivityTime: String? = null,
    var nextActivityId: Long? = null,
    var noteCount: Int? = null,
    var lastActivityDateStr: String? = null,
    var lastActivityId: Long? = null,
    var undoneActivitiesCount: Int,
    var formattedValue: String? = null,
    var ownerJalvolorId: Long? = null,
    var rottenDateTime: String? = null,
    override var visibleTo: Int,
    var customFields: List<FieldValue> = emptyList(),
    var dropBoxAddress: String? = null,
    var ownerName: String? = null,
    var productCount: Double? = null,
    var isOrgHidden: Boolean? = null,
    var isPersonHidden: Boolean? = null,
    var origin: String? = null,
    var channel: Int? = null,
    var channelId: String? = null,
    var isArchived: Boolean = false,
    var archivedTime: String? = null,
    var dealProducts: List<DealProduct>? = null
) : DealInterface<Long>, Serializable {

    // The data-class copy() is shallow and keeps the same ModelData, so setting this on such a
    // copy also changes the original; deepCopy avoids that.
    override var jalvolorId: Long?
        get() = data.jalvolorId
        set(id) {
            data.jalvolorId = id
        }

    override var localId: Long?
        get() = data.id
        set(id) {
            data.id = id
        }

    override val objectState: Int?
        get() = data.flags

    // Only null or "" count as empty; a title of " " returns false.
    fun isTitleEmpty(): Boolean {
        return title == null || title!!.isEmpty()
    }

    // False while data reports the deal as still pending creation, true otherwise.
    override val isActive: Boolean
        get() = !data.isPendingCreate()

    override val isModified: Boolean
        get() = data.isModified()

    // Hands the value straight to data.setObjectState; noteCount and undoneActivitiesCount are
    // left untouched.
    override fun setCount(count: Int?) {
        data.setObjectState(count)
    }

    // Deep copy through a Gson round trip
    fun deepCopy(): Deal {
        // Gson builds new objects for every nested value, so the copy gets its own ModelData,
        // person, organization and lists.
        val json = Gson().toJson(this)
        return Gson().fromJson(json, Deal::class.java)
    }

    companion object {
        const val PARTICIPANTS = "participants"
        const val LOST_REASON = "lost_reason"

        //Differences for deal (model specific)
        const val DIFF_REMOTE_ID = "remote_id"
        /**
         * DIFF_LOST_REASON below has the same string as LOST_REASON above.
         */
        const val DIFF_TITLE = "title"
        const val DIFF_VALUE = "value"
        const val DIFF_CURRENCY = "currency"
        const val DIFF_STAGE_ID = "stage_id"
        const val DIFF_USER_ID = "user_id"
        const val DIFF_PERSON_ID = "person_id"
        const val DIFF_ORG_ID = "org_id"
        const val DIFF_PROBABILITY = "probability"
        const val DIFF_EXPECTED_CLOSE_DATE = "expected_close_date"
        const val DIFF_LOST_REASON = "lost_reason"
        const val DIFF_LABELS = "labels"
        const val DIFF_VISIBLE_TO = "visible_to"
        const val DIFF_CUSTOM_FIELDS = "custom_fields"
        const val DIFF_STATUS = "status"

        fun create(jalvolorId: Long, title: String?, visibleTo: Int): Deal? {
            // Ids of zero or below give null instead of a deal.
            if (jalvolorId > 0) {
                val data = ModelData(jalvolorId)
                // Only null clears the flag, so create(5, "", 3) still gets state 1 although
                // isTitleEmpty is true for it.
                var isCreateFlag = true
                if (title == null) {
                    isCreateFlag = false
                }
                // For example create(5, null, 3) yields value 0.0, status OPEN, empty labels, zero
                // undone activities and visibleTo 3.
                val deal = Deal(
                    data,
                    title = title,
                    value = 0.0,
                    status = DealStatus.OPEN,
                    labelIds = emptyList(),
                    undoneActivitiesCount = 0,
                    visibleTo = visibleTo
                )
                // Object state 1 when a title is given, otherwise 2
                deal.data.setObjectState(if (isCreateFlag) 1 else 2)
                return deal
            }
            return null
        }
    }
}
