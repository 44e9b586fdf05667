/*
 * Groups mutable lists of important-field and required-field rules.
 */
package app.customfield2

class CustomFieldRules(
    val importantFieldRule: MutableList<FieldStageRule>,
    val requiredFieldRule: MutableList<LeadLabelRule>
)
