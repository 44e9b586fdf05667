/*
 * A serializable, selectable option with a nullable id, label and color, unselected by default.
 */
package app.customfield2

import java.io.Serializable

data class CustomFieldOption(
    val id: String?,
    val label: String?,
    val color: String?,
    val isSelected: Boolean = false
) : Serializable
