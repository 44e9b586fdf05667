package router.args

/**
 * Defines whether a screen is in detail mode or create-or-edit mode.
 */
enum class ScreenMode {
    DETAIL,

    CREATE_OR_EDIT
}
