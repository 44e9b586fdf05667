package networkerror.ui

/**
 * Defaults give the initial screen: no error rows and the clear-errors dialog hidden.
 */
data class NetworkErrorsUIState(
    val networkErrorUIItems: List<NetworkErrorUIItem> = emptyList(),
    val showClearErrorsDialog: Boolean = false
)
