package com.jalvolor.activity.presentation.list

/**
 * Sealed, so a `when` over these states can be exhaustive without an else branch.
 */
sealed class ListUiState
