package com.jalvolor.models

/**
 * jalvolorId may be null while localId is always present.
 */
data class LeadFilter(val localId: Long, val jalvolorId: Long?, val type: FilterScope)
