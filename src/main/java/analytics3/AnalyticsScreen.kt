/*
 * Gives each screen a constant carrying a fixed string value, so screens can be referred to by
 * type while a plain string is still available.
 */
package analytics3

/**
 * The string is read through value, not name; the two differ, e.g. PIPELINE_SCREEN carries
 * "Pipeline".
 */
enum class AnalyticsScreen(val value: String) {
    ACTIVITY_LIST_SCREEN("ActivityList"),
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
    LEAD_DETAILS_SCREEN("LeadDetails"),
    LEAD_LIST_SCREEN("LeadList"),
    LINKED_IN_LOGIN_SCREEN("LinkedInLogin"),
    LINK_DEAL_LEAD_SCREEN("LinkDealLead"),
    LINK_ORGANIZATION_SCREEN("LinkOrganization"),
    LINK_PERSON_SCREEN("LinkPerson"),
    MORE_SCREEN("More"),
    ORGANIZATION_DETAIL_SCREEN("OrganizationDetail"),
    ORGANIZATION_LIST_SCREEN("OrganizationList"),
    OVERDUE_ITEMS_SCREEN("OverdueItems"),
    PERSON_DETAIL_SCREEN("PersonDetail"),
    PERSON_LIST_SCREEN("PersonList"),
    PIPELINE_SCREEN("Pipeline"),
    PREFERENCES_CALLING_SCREEN("PreferencesCalling"),
    SCHEDULE_ACTIVITY_SCREEN("ScheduleActivity"),
    SIGNUP_COMPANY_SCREEN("SignupCompany "),
    SIGNUP_USER_SCREEN("SignupUser"),
    SPLASH_SCREEN("Splash"),
    SSO_LOGIN_SCREEN("SsoLogin"),
}
