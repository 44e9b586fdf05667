/*
 * Immutable field group record: colour, parent entity type, remote id, name and order.
 */
package app.customfield2

import com.jalvolor.models.AnalyticsEntityType

data class FieldGroup(
    val colour: String,
    val parentEntity: AnalyticsEntityType,
    val remoteId: Int,
    val name: String,
    val orderNr: Int
)
