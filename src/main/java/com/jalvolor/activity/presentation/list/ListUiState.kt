package com.jalvolor.activity.presentation.list

/**
 * Sealed, so a `when` over these states can be exhaustive without an else branch.
 */
sealed class ListUiState {
    /** The row kind (ActivityListItemType.typeIntValue); the footer unless a subclass says otherwise. */
    open val groupedItemType: Int
        get() = ActivityListItemType.FOOTER.typeIntValue

    /** The id the row is keyed by; null for rows that stand for no activity. */
    open val groupedItemId: Long?
        get() = null
}
