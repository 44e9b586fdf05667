package analytics3

/**
 * Each value is the exact screen name string; editing one, even its whitespace, gives a different
 * name.
 */
enum class AnalyticsScreen(val value: String) {
    CALL_SUMMARY_SCREEN("CallSummary"),
    EDIT_LEAD_SCREEN("EditLead"),
    EDIT_ORGANIZATION_SCREEN("EditOrganization "),
    EDIT_PERSON_SCREEN("EditPerson"),
    EMAIL_DETAILS_SCREEN("EmailDetails"),
    EMAIL_LIST_SCREEN("EmailList"),
    FOCUS_SCREEN("Focus"),
    HELP_FEEDBACK_SCREEN("HelpAndFeedback"),
    IMPORT_CONTACTS_SCREEN("ImportContacts"),
    INSIGHTS_SCREEN("Insights"),
    OVERDUE_ITEMS_SCREEN("OverdueItems"),
    PREFERENCES_CALLING_SCREEN("PreferencesCalling"),
    SCHEDULE_ACTIVITY_SCREEN("ScheduleActivity"),
    SIGNUP_COMPANY_SCREEN("SignupCompany "),
    SIGNUP_USER_SCREEN("SignupUser"),
    SPLASH_SCREEN("Splash"),
    SSO_LOGIN_SCREEN("SsoLogin"),
}
