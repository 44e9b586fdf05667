/*
 * Holds optional company settings, and either field may be null.
 */
package app.company2

data class CompanySettings(
    val followupActivityDisabledPipelines: FollowUpActivityDisabledPipelineField?,
    val notesPerDeal: Int?,
)
