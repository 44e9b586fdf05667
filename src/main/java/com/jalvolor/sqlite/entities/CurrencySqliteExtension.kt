/*
 * Converts currencies between the stored CurrencySqlite row and the Currency model in both
 * directions, carrying the ids and every currency field across.
 */
package com.jalvolor.sqlite.entities

import com.jalvolor.models.Currency
import com.jalvolor.models.ModelData

/**
 * Builds a Currency whose ModelData carries the row's sql id, Jalvolor id and object state.
 */
fun CurrencySqlite.toCurrency() =
    Currency(
        data = ModelData(sqlIdOrNull, jalvolorIdOrNull, objectState),
        code = code,
        name = name,
        symbol = symbol,
        decimalPoints = decimalPoints,
        rateToDefault = rateToDefault,
        isActive = isActive,
        isCustom = isCustom
    )

/**
 * Keeps list order, giving one Currency per row.
 */
fun List<CurrencySqlite>.toCurrencyList() = map { it.toCurrency() }

/**
 * Builds the row through CurrencySqlite.create; the model's object state is not among the
 * arguments passed.
 */
fun Currency.toCurrencySqlite(): CurrencySqlite =
    CurrencySqlite.create(
        id,
        jalvolorId,
        code,
        name,
        symbol,
        decimalPoints,
        rateToDefault,
        isActive,
        isCustom
    )
