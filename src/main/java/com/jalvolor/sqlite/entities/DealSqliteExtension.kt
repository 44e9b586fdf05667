/*
 * Converts deals between the stored DealSqlite row and the Deal model in both directions. toDeal
 * groups the row's sql id, Jalvolor id and object state into one ModelData, decodes the stored
 * custom-field string into field values and converts nested deal products. toDealSqlite goes the
 * other way, copying each field onto a new row and encoding custom fields back into a string.
 * toDealList runs toDeal over a list that may itself be null.
 */
package com.jalvolor.sqlite.entities

import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.models.ModelData
import com.jalvolor.sqlite.entities.products.toDealProductList
import com.jalvolor.sqlite.entities.products.toDealProductSqlList

/**
 * The return type is nullable, but the body always builds a Deal from the row's fields.
 */
fun DealSqlite.toDeal(): Deal? {
    // A null custom-field string gives no field values.
    return Deal(
        data = ModelData(
            this.sqlIdOrNull,
            this.jalvolorIdOrNull,
            this.objectState
        ),
        pipelineId = this.pipelineId,
        title = this.title,
        value = this.value,
        currencyCode = this.currencyCode,
        stage = this.stage,
        // the row keeps OPEN when no status was set
        status = this.status ?: DealStatus.OPEN,
        // the legacy row has no labels
        labelIds = emptyList(),
        updateTime = this.updateTime,
        addTime = this.addTime,
        expectedCloseDate = this.expectedCloseDate,
        wonTime = this.wonTime,
        lostTime = this.lostTime,
        lostReason = this.lostReason,
        person = this.person,
        organization = this.organization,
        nextActivityDateStr = this.nextActivityDateStr,
        nextActivityTime = this.nextActivityTime,
        undoneActivitiesCount = this.undoneActivitiesCount,
        formattedValue = this.formattedValue,
        ownerJalvolorId = this.ownerJalvolorId,
        rottenDateTime = this.rottenDateTime,
        visibleTo = this.visibleTo,
        customFields = this.customFieldString.toFieldValues(),
        dropBoxAddress = this.dropBoxAddress,
        ownerName = this.ownerName,
        productCount = this.productCount,
        dealProducts = this.dealProducts?.toDealProductList()
    )
}

/**
 * A null list gives an empty list; the remaining rows map in order, and null results are dropped
 * by mapNotNull.
 */
fun List<DealSqlite>?.toDealList(): List<Deal> {
    return this?.mapNotNull {
        it.toDeal()
    } ?: emptyList()
}

/**
 * Label ids are not written to the row, so a deal read back through toDeal has an empty label
 * list.
 */
fun Deal.toDealSqlite(): DealSqlite {
    return DealSqlite().apply {
        // The row's sql id comes from the model's localId.
        this.setSqlId(this@toDealSqlite.localId)
        this.jalvolorIdOrNull = this@toDealSqlite.jalvolorId
        // A model with no object state is stored as 0.
        this.objectState = this@toDealSqlite.objectState ?: 0
        this.pipelineId = this@toDealSqlite.pipelineId
        this.title = this@toDealSqlite.title
        this.value = this@toDealSqlite.value
        this.currencyCode = this@toDealSqlite.currencyCode
        this.stage = this@toDealSqlite.stage
        this.status = this@toDealSqlite.status
        this.updateTime = this@toDealSqlite.updateTime
        this.addTime = this@toDealSqlite.addTime
        this.expectedCloseDate = this@toDealSqlite.expectedCloseDate
        this.wonTime = this@toDealSqlite.wonTime
        this.lostTime = this@toDealSqlite.lostTime
        this.lostReason = this@toDealSqlite.lostReason
        this.person = this@toDealSqlite.person
        this.organization = this@toDealSqlite.organization
        this.nextActivityDateStr = this@toDealSqlite.nextActivityDateStr
        this.nextActivityTime = this@toDealSqlite.nextActivityTime
        this.undoneActivitiesCount = this@toDealSqlite.undoneActivitiesCount
        this.formattedValue = this@toDealSqlite.formattedValue
        this.ownerJalvolorId = this@toDealSqlite.ownerJalvolorId
        this.rottenDateTime = this@toDealSqlite.rottenDateTime
        this.visibleTo = this@toDealSqlite.visibleTo
        // Custom fields are stored as one encoded string, which toDeal turns back into field
        // values through toFieldValues.
        this.setCustomFields(this@toDealSqlite.customFields.toCustomFieldsString())
        this.dropBoxAddress = this@toDealSqlite.dropBoxAddress
        this.ownerName = this@toDealSqlite.ownerName
        this.productCount = this@toDealSqlite.productCount
        // Null products stay null on the row rather than becoming an empty list.
        this.dealProducts = this@toDealSqlite.dealProducts?.toDealProductSqlList()
    }
}
