/*
 * Pairs a PipelineScope status with a list of pipeline ids.
 */
package app.company2

data class FollowUpActivityDisabledPipelineField(
        val status: PipelineScope,
        val pipelinesIds: List<Long>
)
