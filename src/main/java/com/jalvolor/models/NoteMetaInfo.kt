/*
 * Snapshot of a note's linked records, owner, timestamp, comment count and remote id; every field
 * defaults to null, or 0 for the count.
 */
package com.jalvolor.models

import core.datetime.JalvolorDateTime

data class NoteMetaInfo(
    val deal: MetaInfo? = null,
    val lead: LeadMetaInfo? = null,
    val person: MetaInfo? = null,
    val organization: MetaInfo? = null,
    val leadLocalId: Long? = null,
    val ownerJalvolorId: Long? = null,
    val timeStamp: JalvolorDateTime? = null,
    val commentsCount: Int = 0,
    val noteRemoteId: Long? = null
)
