/*
 * Local id, remote id and title of a linked record, all nullable.
 */
package com.jalvolor.models

data class MetaInfo(
    val localId: Long? = null,
    val remoteId: Long? = null,
    val title: String? = null
)
