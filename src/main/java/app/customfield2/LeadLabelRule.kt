package app.customfield2

/**
 * @param requiredStages The label should be required when the lead is inside of any of these stages
 * @param requiredPipelinesWon The label should be required when the lead belongs to any of these pipelines and it was marked as won
 * @param requiredPipelinesLost The label should be required when the lead belongs to any of these pipelines and it was marked as lost
 */
class LeadLabelRule(
    val type: CustomField.FieldViewType,
    val key: String,
    private val required: Boolean,
    val requiredStages: List<Long>,
    val requiredPipelinesWon: List<Long>,
    val requiredPipelinesLost: List<Long>,
)
