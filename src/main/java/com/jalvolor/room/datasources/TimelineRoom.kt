/*
 * Holds one timeline row that the paging queries return and that toModel turns into a
 * TimelineItem; every field has a default, and most are nullable.
 */
package com.jalvolor.room.datasources

data class TimelineRoom(
    val localId: Long? = null,
    val remoteId: Long? = null,
    val type: String? = null,
    val timestamp: Long = 0,
    val startDateTime: Long? = null,
    val title: String? = null,
    val dealName: String? = null,
    val personName: String? = null,
    val orgName: String? = null,
    val extraBoolean: Boolean = false,
    val extraNumber: Long? = null,
    val extraString: String? = null,
    val extraString2: String? = null,
    val commentCount: Int? = null,
    val usersList: String? = null,
    val ownerJalvolorId: Long? = null,
    val dealId: Long? = null,
    val personId: Long? = null,
    val orgId: Long? = null
)
