/*
 * Values for Lead.source; a lead built by createLocal has none.
 */
package app.lead2

enum class LeadSource {
    /**
     * Lead.fromModel falls back to this when the recent entity's source yields no value.
     */
    MANUALLY_CREATED,
    DEAL,
    WEB_FORMS,
    PROSPECTOR,
    LEAD_BOOSTER,
    LIVE_CHAT,
    IMPORT,
    WEBSITE_VISITORS,
    WORKFLOW_AUTOMATION,
    API
}
