package com.jalvolor.navigation.args

/**
 * What an action opened from a details screen's field list (the deal's products) is about: the deal,
 * person and organization, where it was opened from, and the entity's unfilled and required field counts.
 */
data class EntityActionArgs(
    val source: String,
    val dealLocalId: Long?,
    val personLocalId: Long?,
    val organizationLocalId: Long?,
    val unfilledFieldsCount: Int,
    val requiredFieldsCount: Int,
)
