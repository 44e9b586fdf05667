package analytics

/**
 * The event groups that the Compose navigator (com.jalvolor.navigation.AppNavigator) reports through
 * AnalyticsFacade's mail, navigation, preferences, organization and calendar members as it opens a screen.
 */
interface MailNavigationEvents {
    /** A mail thread opened (message.opened) from the given place. */
    fun trackOpen(openedFromContext: String)

    /** The e-mail composer opened (new_email.triggered) from the given place. */
    fun trackCompose(openedFromContext: String)
}

interface NavigationEvents {
    /** The deal details opened (deal_details.opened), with whether the deal is archived. */
    fun onDealDetails(openedFromContext: String, isArchived: Boolean)

    /** A mail thread opened (message.opened) from a list of the given place. */
    fun trackMailOpened(openedFromContext: String)
}

interface PreferencesNavigationEvents {
    /** The preferences opened again (preferences.opened). */
    fun trackBackToStart()

    /** Help and feedback opened (help_and_feedback.opened). */
    fun trackHelpOpened()
}

interface OrganizationNavigationEvents {
    /** The organization details opened (organization_details.opened) from the given place. */
    fun trackOpened(openedFromContext: String)
}

interface CalendarEvents {
    /** The calendar opened (calendar.opened) from the given screen. */
    fun trackOpened(screen: String)
}
