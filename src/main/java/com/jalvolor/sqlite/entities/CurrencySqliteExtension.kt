package com.jalvolor.sqlite.entities

import com.jalvolor.models.Currency
import com.jalvolor.models.ModelIdentity

/**
 * Builds a Currency whose identity carries the row's sql id, Jalvolor id and object state.
 */
fun CurrencySqlite.toCurrency() =
    Currency(
        identity = ModelIdentity(
            sqlIdOrNull = sqlIdOrNull,
            jalvolorIdOrNull = jalvolorIdOrNull,
            objectState = objectState
        ),
        code = code,
        name = name,
        symbol = symbol,
        decimalPoints = decimalPoints,
        rateToDefault = rateToDefault,
        isActive = isActive,
        isCustom = isCustom
    )

fun List<CurrencySqlite>.toCurrencyList() = map { it.toCurrency() }

/**
 * The arguments to create are positional, so their order must match its parameter list.
 */
fun Currency.toCurrencySqlite(): CurrencySqlite =
    CurrencySqlite.create(
        sqlId,
        jalvolorIdOrNull,
        code,
        name,
        symbol,
        decimalPoints,
        rateToDefault,
        isActive,
        isCustom
    )
