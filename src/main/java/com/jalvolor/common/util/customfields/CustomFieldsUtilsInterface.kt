package com.jalvolor.common.util.customfields

/**
 * The custom-field helpers that the deal and lead screens take from the session's container (DealBusinessImpl
 * holds one and calls none of its members).
 */
interface CustomFieldsUtilsInterface
