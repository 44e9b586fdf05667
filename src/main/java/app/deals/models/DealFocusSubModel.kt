/*
 * Immutable summary of one deal, with pipeline progress held as a current stage number out of a
 * total stage count.
 */
package app.deals.models

data class DealFocusSubModel(
    val localId: Long,
    val title: String,
    val formattedValue: String,
    val personName: String?,
    val orgName: String?,
    val expectedCloseDate: String,
    val totalStages: Int,
    val currentStage: Int,
)
