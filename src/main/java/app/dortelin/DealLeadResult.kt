/*
 * Immutable value holding one deal's fields; text, amount, status and date fields may be null,
 * while the activity, seen and archived flags may not.
 */
package app.dortelin

import com.jalvolor.models.DealStatus

data class DealLeadResult(
    val localId: Long,
    val title: String?,
    val orgName: String?,
    val personName: String?,
    val value: Double?,
    val status: DealStatus?,
    val nextDate: String?,
    val nextTime: String?,
    val hasActivity: Boolean,
    val isSeen: Boolean,
    val rottenTime: String?,
    val currency: String?,
    val isArchived: Boolean,
)
