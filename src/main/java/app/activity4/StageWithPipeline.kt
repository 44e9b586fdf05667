/*
 * Sets a given pipeline remote id on a stage and returns that same stage, changed in place.
 */
package app.activity4

class StageWithPipeline(private val stage: StageRoom, private val pipelineRemoteId: Long) {

    fun attachToPipeline() = stage.apply { pipelineRemoteId = this@StageWithPipeline.pipelineRemoteId }
}
