/*
 * Holds a currency's code, display format, exchange rate and active and custom flags. Every
 * SyncableItem call is forwarded to the wrapped ModelData, which keeps the local and remote ids
 * and the flags.
 */
package com.jalvolor.models

import java.io.Serializable

/**
 * The shorter constructor stores -1.0 in rateToDefault, so a negative rate means no rate has been
 * set yet rather than a real value.
 */
data class Currency(
    private val data: ModelData,
    var code: String,
    var name: String,
    var symbol: String?,
    var decimalPoints: Int,
    var rateToDefault: Double,
    var isActive: Boolean,
    var isCustom: Boolean
) : SyncableItem<Long>, Serializable {

    // Exchange rate not known yet
    constructor(
        data: ModelData,
        code: String,
        name: String,
        symbol: String?,
        decimalPoints: Int,
        isActive: Boolean,
        isCustom: Boolean
    ) : this(data, code, name, symbol, decimalPoints, -1.0, isActive, isCustom)

    override fun setId(id: Long?) {
        data.setId(id)
    }

    override fun getId(): Long? = data.getId()

    override fun getJalvolorId(): Long? = data.getJalvolorId()

    override fun getFlags(): Int? = data.getFlags()

    override fun setData(jalvolorId: Long?) {
        data.setData(jalvolorId)
    }

    companion object
}
