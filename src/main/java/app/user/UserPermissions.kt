/*
 * Gson model of per-user permission flags, with one nullable Boolean for each snake_case JSON key
 * named in its annotation. Every flag defaults to null, so a key absent from the response reads as
 * null, not false, and each caller decides how to treat that third state. Nothing here combines or
 * checks flags; each one is read on its own.
 */
package app.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserPermissions {

    /**
     * The flags follow the alphabetical order of their JSON keys, so the can_add group runs from
     * here to can_add_products.
     */
    @SerializedName("can_add_custom_fields")
    @Expose
    val canAddCustomFields: Boolean? = null

    @SerializedName("can_add_deals")
    @Expose
    val canAddDeals: Boolean? = null

    @SerializedName("can_add_leads")
    @Expose
    val canAddLeads: Boolean? = null

    @SerializedName("can_add_organizations")
    @Expose
    val canAddOrganizations: Boolean? = null

    @SerializedName("can_add_people")
    @Expose
    val canAddPeople: Boolean? = null

    @SerializedName("can_add_products")
    @Expose
    val canAddProducts: Boolean? = null

    /**
     * The four keys from here to can_create_own_workflow stand alone and share no prefix group
     * with the flags around them.
     */
    @SerializedName("can_bulk_edit_items")
    @Expose
    val canBulkEditItems: Boolean? = null

    @SerializedName("can_change_visibility_of_items")
    @Expose
    val canChangeVisibilityOfItems: Boolean? = null

    @SerializedName("can_convert_deals_to_leads")
    @Expose
    val canConvertDealsToLeads: Boolean? = null

    @SerializedName("can_create_own_workflow")
    @Expose
    val canCreateOwnWorkflow: Boolean? = null

    /**
     * The can_delete group covers activities, custom fields, deals, organizations, people, product
     * variations and products. Product variations have a key separate from products, so one may be
     * granted without the other.
     */
    @SerializedName("can_delete_activities")
    @Expose
    val canDeleteActivities: Boolean? = null

    @SerializedName("can_delete_custom_fields")
    @Expose
    val canDeleteCustomFields: Boolean? = null

    @SerializedName("can_delete_deals")
    @Expose
    val canDeleteDeals: Boolean? = null

    @SerializedName("can_delete_organizations")
    @Expose
    val canDeleteOrganizations: Boolean? = null

    @SerializedName("can_delete_people")
    @Expose
    val canDeletePeople: Boolean? = null

    @SerializedName("can_delete_product_variations")
    @Expose
    val canDeleteProductVariations: Boolean? = null

    @SerializedName("can_delete_products")
    @Expose
    val canDeleteProducts: Boolean? = null

    @SerializedName("can_edit_custom_fields")
    @Expose
    val canEditCustomFields: Boolean? = null

    /**
     * The closed-date flag is separate from the can_edit_other_users group that follows, which has
     * one key each for deals, leads, organizations and people.
     */
    @SerializedName("can_edit_deals_closed_date")
    @Expose
    val canEditDealsClosedDate: Boolean? = null

    @SerializedName("can_edit_other_users_deals")
    @Expose
    val canEditOtherUsersDeals: Boolean? = null

    @SerializedName("can_edit_other_users_leads")
    @Expose
    val canEditOtherUsersLeads: Boolean? = null

    @SerializedName("can_edit_other_users_organizations")
    @Expose
    val canEditOtherUsersOrganizations: Boolean? = null

    @SerializedName("can_edit_other_users_people")
    @Expose
    val canEditOtherUsersPeople: Boolean? = null

    @SerializedName("can_edit_shared_filters")
    @Expose
    val canEditSharedFilters: Boolean? = null

    @SerializedName("can_export_data_from_lists")
    @Expose
    val canExportDataFromLists: Boolean? = null

    @SerializedName("can_follow_other_users")
    @Expose
    val canFollowOtherUsers: Boolean? = null

    /**
     * The merge flags cover deals, leads, organizations and people, one key each, with no merge
     * key for products.
     */
    @SerializedName("can_merge_deals")
    @Expose
    val canMergeDeals: Boolean? = null

    @SerializedName("can_merge_leads")
    @Expose
    val canMergeLeads: Boolean? = null

    @SerializedName("can_merge_organizations")
    @Expose
    val canMergeOrganizations: Boolean? = null

    @SerializedName("can_merge_people")
    @Expose
    val canMergePeople: Boolean? = null

    /**
     * Labels sort before the five can_modify_owner_for keys, and each of those keys pairs with one
     * record type: activities, deals, leads, organizations and people.
     */
    @SerializedName("can_modify_labels")
    @Expose
    val canModifyLabels: Boolean? = null

    @SerializedName("can_modify_owner_for_activities")
    @Expose
    val canModifyOwnerForActivities: Boolean? = null

    @SerializedName("can_modify_owner_for_deals")
    @Expose
    val canModifyOwnerForDeals: Boolean? = null

    @SerializedName("can_modify_owner_for_leads")
    @Expose
    val canModifyOwnerForLeads: Boolean? = null

    @SerializedName("can_modify_owner_for_organizations")
    @Expose
    val canModifyOwnerForOrganizations: Boolean? = null

    @SerializedName("can_modify_owner_for_people")
    @Expose
    val canModifyOwnerForPeople: Boolean? = null

    /**
     * can_see_other_users and can_see_other_users_statistics are separate keys, so one may be true
     * while the other is false or null.
     */
    @SerializedName("can_see_company_wide_statistics")
    @Expose
    val canSeeCompanyWideStatistics: Boolean? = null

    @SerializedName("can_see_deals_list_summary")
    @Expose
    val canSeeDealsListSummary: Boolean? = null

    @SerializedName("can_see_hidden_items_names")
    @Expose
    val canSeeHiddenItemsNames: Boolean? = null

    @SerializedName("can_see_other_users")
    @Expose
    val canSeeOtherUsers: Boolean? = null

    @SerializedName("can_see_other_users_statistics")
    @Expose
    val canSeeOtherUsersStatistics: Boolean? = null

    @SerializedName("can_share_filters")
    @Expose
    val canShareFilters: Boolean? = null

    @SerializedName("can_share_insights")
    @Expose
    val canShareInsights: Boolean? = null

    /**
     * The can_use flags cover API access, email tracking and import.
     */
    @SerializedName("can_use_api")
    @Expose
    val canUseApi: Boolean? = null

    @SerializedName("can_use_email_tracking")
    @Expose
    val canUseEmailTracking: Boolean? = null

    @SerializedName("can_use_import")
    @Expose
    val canUseImport: Boolean? = null

    /**
     * This is the only key that does not start with can_, so it sorts last.
     */
    @SerializedName("sales_docs_can_add_templates")
    @Expose
    val salesDocsCanAddTemplates: Boolean? = null
}
