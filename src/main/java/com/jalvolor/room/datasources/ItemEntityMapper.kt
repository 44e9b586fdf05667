package com.jalvolor.room.datasources

import app.activity4.DealWithOrder
import com.jalvolor.models.DealWithStageOrder

internal fun DealWithOrder.toModel(): DealWithStageOrder = toModelImpl()

/**
 * orderNumber becomes the position and count becomes priceOrTotal.
 */
private fun DealWithOrder.toModelImpl() = DealWithStageOrder(
    deal = buildDeal().toDealModel(),
    position = orderNumber,
    priceOrTotal = count,
)
