/*
 * Nullable summary of a lead; Note.getItemType fills it only for leads in object state 0.
 */
package com.jalvolor.models

data class LeadMetaInfo(
    val localId: Long? = null,
    val isActive: Boolean? = null,
    val remoteId: String? = null,
    val title: String? = null
)
