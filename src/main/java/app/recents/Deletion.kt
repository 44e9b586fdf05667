package app.recents

/**
 * Data class for deletion operations.
 */
data class Deletion(
    val entity: String,
    val id: Any
)
