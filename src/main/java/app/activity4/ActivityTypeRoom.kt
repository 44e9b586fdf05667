/*
 * Immutable description of an activity type; every field except id may be null.
 */
package app.activity4

data class ActivityTypeRoom(
    val id: Int,

    val order: Int?,

    val name: String?,

    val keyString: String?,

    val color: String?,

    val iconKey: String?,

    val isActive: Boolean?,

    val isCustom: Boolean?,
)
