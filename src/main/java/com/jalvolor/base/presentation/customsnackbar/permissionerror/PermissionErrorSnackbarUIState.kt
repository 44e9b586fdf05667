package com.jalvolor.base.presentation.customsnackbar.permissionerror

/**
 * Snackbar state, where a null uiModel (the default) means no snackbar is shown.
 */
data class PermissionErrorSnackbarUIState(
    val uiModel: PermissionErrorSnackbarUIModel? = null
)
