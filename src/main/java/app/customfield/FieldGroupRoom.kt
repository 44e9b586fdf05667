/*
 * Describes a field group: remote id, colour, owning entity type, name and order number.
 */
package app.customfield

import com.jalvolor.models.AnalyticsEntityType

data class FieldGroupRoom(
    val remoteId: Int,
    val colour: String,
    val parentEntity: AnalyticsEntityType,
    val name: String,
    val orderNr: Int,
)
