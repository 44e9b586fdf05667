/*
 * Turns a CustomField into CustomFieldDetailsArgs, passing through its own properties plus the
 * caller's deal id, edit flag and entity type.
 */
package router.args

import app.customfield2.CustomField
import com.jalvolor.models.AnalyticsEntityType

/**
 * Options are marked selected by splitting value on commas. A value of "3,7" selects the options
 * with ids "3" and "7", and a null value selects none.
 */
fun CustomField.toDetailsModel(
    dealId: Long? = null,
    canEdit: Boolean = true,
    entityType: AnalyticsEntityType? = null,
) =
    CustomFieldDetailsArgs(
        name,
        value,
        secondaryValue,
        fieldType,
        formula,
        description,
        options?.map { option ->
            Option(
                id = option.id,
                value = option.label,
                isSelected = this.value?.split(",")?.contains(option.id) ?: false,
            )
        }.orEmpty(),
        dealId,
        key,
        isReadOnly,
        canEdit,
        entityType,
    )
