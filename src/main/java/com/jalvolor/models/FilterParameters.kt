/*
 * Filter query settings; by default they target people, with an empty search and no ids.
 */
package com.jalvolor.models

data class FilterParameters(
    var userId: Long? = null,
    var filterId: Long? = null,
    val teamId: Long? = null,
    val searchConstraint: SearchConstraint = SearchConstraint.EMPTY,
    val filterType: Filter.FilterType2 = Filter.FilterType2.PEOPLE,
    val orgId: Long? = null
)
