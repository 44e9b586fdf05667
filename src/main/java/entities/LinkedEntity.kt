package entities

/**
 * A person or organization linked to a deal, as the deal header shows it ([DealStateMapper] builds
 * it from the deal's person and organization).
 */
data class LinkedEntity(
    val localId: Long,
    val isPerson: Boolean,
    val name: String,
    val isInactive: Boolean,
    val isHidden: Boolean,
)
