package com.jalvolor.room.datasources

import app.activity4.DealWithOrder
import com.jalvolor.models.DealWithStageOrder

internal fun DealWithOrder.toModel(): DealWithStageOrder = toModelImpl()

/**
 * orderNumber becomes the stage order number and count the stage count.
 */
private fun DealWithOrder.toModelImpl() = DealWithStageOrder(
    deal = DealMapper2.toDealModel(buildDeal()),
    stageOrderNr = orderNumber,
    stageCount = count,
)
