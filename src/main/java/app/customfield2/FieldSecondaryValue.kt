package app.customfield2

import java.io.Serializable

/**
 * Holds the value of the field in sub-field form
 */
data class FieldSecondaryValue(
    val suffix: String,
    val secondaryValue: String? // value of secondary type
): Serializable
