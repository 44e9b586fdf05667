package theme

/**
 * The app's light or dark theme, as the user picked it; stored by name in the shared session prefs.
 */
enum class CuiTheme {
    LIGHT,
    DARK;

    companion object {
        /** A name never saved (null) or unknown reads as LIGHT. */
        fun fromString(value: String?): CuiTheme = entries.firstOrNull { it.name == value } ?: LIGHT
    }
}
