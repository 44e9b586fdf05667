package app.linkedentity

/**
 * A record linked to the one being edited (a person, organization, deal or lead) as the linking
 * views show it: its id, its name and whether it is archived (or closed).
 */
data class LinkedEntityUiModel(
    val id: Long?,
    val name: String?,
    val isArchived: Boolean,
)
