package customfields

import androidx.compose.runtime.Composable
import app.customfield2.CustomField
import app.ui.list.FieldItem

/** What an edit form does when one of its custom field rows is tapped or its value changes. */
interface CustomFieldClickListener {
    fun onCustomFieldClicked(customField: CustomField)

    fun onCustomFieldChanged(customField: CustomField)
}

/**
 * A custom field's row in an edit form (the lead editor's): the field's name over its shown value;
 * a tap hands the field to [listener], which opens the field's editor.
 */
@Composable
fun CustomFieldItem(customField: CustomField, listener: CustomFieldClickListener) {
    FieldItem(
        title = customField.name,
        subtitle = customField.valueText,
        icon = null,
        onClick = { listener.onCustomFieldClicked(customField) },
    )
}
