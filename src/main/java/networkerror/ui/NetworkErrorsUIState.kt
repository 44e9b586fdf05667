/*
 * Screen state of error items plus a clear-dialog flag, defaulting to an empty list with the
 * dialog hidden.
 */
package networkerror.ui

data class NetworkErrorsUiState(
    val networkErrorUiItems: List<NetworkErrorUiItem> = emptyList(),
    val showClearErrorsDialog: Boolean = false
)
