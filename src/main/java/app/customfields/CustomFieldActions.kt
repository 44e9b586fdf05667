/*
 * Declares clipboard copying and merging an edited field into an entity's existing field values.
 */
package app.customfields

import android.content.Context
import app.customfield2.CustomField
import app.customfield2.FieldValue

interface CustomFieldActions {

    fun copyToClipboard(value: String, context: Context)

    fun mergeFields(
        entityFields: List<FieldValue>,
        customField: CustomField
    ): List<FieldValue>
}
