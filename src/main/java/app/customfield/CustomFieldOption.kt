package app.customfield

/**
 * A row of custom_fields_pipeline: a deal custom field that applies to one pipeline.
 */
data class CustomFieldOption(
    val customFieldRemoteId: Long,
    val pipelineRemoteId: Long
)
