/*
 * Three-valued scope, used as the status in FollowUpActivityDisabledPipelineField.
 */
package app.company2

enum class PipelineScope {
    ALL, EMPTY, PARTICULAR
}
