package app.settings

/**
 * The local settings store, as the session's data sources bind it (SettingsDataStore).
 */
interface LocalInfo
