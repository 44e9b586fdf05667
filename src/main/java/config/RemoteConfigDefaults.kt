package config

/**
 * The local defaults of the remote configuration: what every key answers until Firebase Remote
 * Config has fetched and activated other values. Features are off, forced updates and notices
 * are not asked for.
 */
object RemoteConfigDefaults {

    /**
     * Sync every entity type on a cold launch and periodically, for all users, without a limit.
     */
    private const val SYNC_CONFIGURATION = """{
        "cold_sync": {"person": [{"is_current_user": false}], "organization": [{"is_current_user": false}],
            "deal": [{"is_current_user": false}], "lead": [{"is_current_user": false}],
            "activity": [{"is_current_user": false}], "email": [{"is_current_user": false}]},
        "periodic_sync": {"person": [{"is_current_user": false}], "organization": [{"is_current_user": false}],
            "deal": [{"is_current_user": false}], "lead": [{"is_current_user": false}],
            "activity": [{"is_current_user": false}], "email": [{"is_current_user": false}]}
    }"""

    /**
     * @param beta whether this is a Play beta user: "android_play_beta_status" then adds the
     * play_beta user property, otherwise removes it.
     */
    @JvmStatic
    fun defaults(beta: Boolean): Map<String, Any> = mapOf(
        "android_2fa_copy_link" to false,
        "android_add_entity_permissions" to false,
        "android_archived_enabled" to false,
        "android_compose_search" to false,
        "android_deal_lead_limits" to false,
        "android_disable_person_organization_labels" to false,
        "android_edit_entity_owned_by_other_users" to false,
        "android_enable_business_card" to false,
        "android_enable_deal_capping" to false,
        "android_enable_lead_edit_compose" to false,
        "android_enable_new_focus_widgets" to false,
        "android_enable_new_push_permissions" to false,
        "android_enable_organization_details_mvvm" to false,
        "android_enable_person_details_mvvm" to false,
        "android_enable_sales_assistant_activity_suggestions" to false,
        "android_enable_search_activities" to false,
        "android_enable_search_activities_button" to false,
        "android_enable_search_feedback" to false,
        "android_enable_search_filters" to false,
        "android_enable_signup" to false,
        "android_forced_update_hard" to false,
        "android_forced_update_soft" to false,
        "android_insights_banner" to false,
        "android_lead_actions" to false,
        "android_mail_compose" to false,
        "android_os_version_not_supported_message" to false,
        "android_projects" to false,
        "android_related_activities_compose" to false,
        "android_os_version_not_supported_date" to "",
        "android_play_beta_status" to if (beta) "add" else "remove",
        "android_sync_configuration" to SYNC_CONFIGURATION,
        "deal_products_webview_url" to "/d/%d",
        "android_data_cleanup_period_in_hours" to 24L,
        "android_stored_thread_count" to 500L,
    )
}
