package com.jalvolor.deal.presentation.edit

/**
 * NONE means no restriction applies, and each other entry names why adding or editing is refused.
 */
enum class DealEditPermission {
    NONE,
    CANT_ADD_READ_ONLY_ADMIN,
    CANT_ADD_READ_ONLY_REGULAR,
    CANT_EDIT_READ_ONLY,
    CANT_EDIT_OTHER_USER,
    CANT_EDIT,
}

/** The name the deal edit contract reads the display mode by. */
typealias DisplayModePermission = DealEditPermission
