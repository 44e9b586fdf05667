package solvinia

/**
 * Immutable screen state, replaced through copy whenever the toggle changes.
 */
data class DataGatheringUIState(
    val isToggleEnabled: Boolean,
)
