/*
 * Converts between the stored currency row and the Currency model, copying code, name, symbol,
 * precision, rate and the active and custom flags field by field.
 */
@file:JvmName("CurrencyMapper")

package com.jalvolor.room.datasources

import app.activity4.CurrencyRoom
import com.jalvolor.models.Currency
import com.jalvolor.models.ModelData

/**
 * The row's id becomes the local id and altId becomes the jalvolor id; both go into ModelData
 * together with objectState.
 */
fun CurrencyRoom.toCurrencyModel(): Currency =
    Currency(
        data = ModelData(
            localId = id,
            jalvolorId = altId,
            objectState = objectState,
        ),
        code = code,
        name = name,
        symbol = symbol,
        decimalPoints = decimalPoints,
        rateToDefault = rateToDefault,
        isActive = isActive,
        isCustom = isCustom
    )

/**
 * The model's jalvolorId goes to remoteId and its flags go to objectState.
 */
fun Currency.toCurrencyEntity(): CurrencyRoom =
    CurrencyRoom(
        localId = id,
        remoteId = jalvolorId,
        objectState = flags,
        code = code,
        name = name,
        symbol = symbol,
        decimalPoints = decimalPoints,
        rateToDefault = rateToDefault,
        isActive = isActive,
        isCustom = isCustom
    )
