/*
 * Pairs a field's key and view type with the stage ids marked important for it.
 */
package app.customfield2

class FieldStageRule(
    val type: CustomField.FieldViewType,
    val key: String,
    val importantStages: List<Long>
)
