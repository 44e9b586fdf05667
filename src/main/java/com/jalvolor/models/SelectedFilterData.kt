/*
 * Selected filter as optional filter, user and team ids, all null by default.
 */
package com.jalvolor.models

data class SelectedFilterData(
    val filterId: Long? = null,
    val userId: Long? = null,
    val teamId: Long? = null
)
