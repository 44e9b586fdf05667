package com.jalvolor.models

/**
 * The identity and sync state that a deal model exposes.
 */
interface DealInterface<ID> {
    var jalvolorId: ID?
    var localId: Long?
    val objectState: Int?
    val isActive: Boolean
    val isModified: Boolean
    var visibleTo: Int

    fun setCount(count: Int?)
}
