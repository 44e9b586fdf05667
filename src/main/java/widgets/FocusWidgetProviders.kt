package widgets

/** The Focus stats widget's provider (FocusStatsUseCase), as the focus business module binds it. */
interface StatsWidgetProvider

/** The Focus settings widget's provider (FocusSettingsUseCase), as the focus business module binds it. */
interface SettingsWidgetProvider
