/*
 * Lists the permission flags a user can hold. Each flag is saved as a boolean under the constant's
 * name with a fixed prefix.
 */
package com.jalvolor.common.util.self

/**
 * Possible permissions returned for user/self
 */
enum class Permission {
    CAN_SEE_OTHER_USERS_STATISTICS,
    CAN_SEE_COMPANY_WIDE_STATISTICS,
    CAN_FOLLOW_OTHER_USERS,
    CAN_SEE_OTHER_USERS,
    CAN_SEE_HIDDEN_ITEMS_NAMES,
    CAN_CHANGE_VISIBILITY_OF_ITEMS,
    CAN_ADD_CUSTOM_FIELDS,
    CAN_EDIT_CUSTOM_FIELDS,
    CAN_DELETE_CUSTOM_FIELDS,
    CAN_USE_IMPORT,
    CAN_ADD_ORGANIZATIONS,
    CAN_EDIT_OTHER_USERS_ORGANIZATIONS,
    CAN_MODIFY_OWNER_FOR_ORGANIZATIONS,
    CAN_DELETE_ORGANIZATIONS,
    CAN_MERGE_ORGANIZATIONS,
    CAN_ADD_PEOPLE,
    CAN_EDIT_OTHER_USERS_PEOPLE,
    CAN_MODIFY_OWNER_FOR_PEOPLE,
    CAN_DELETE_PEOPLE,
    CAN_MERGE_PEOPLE,
    CAN_ADD_PRODUCTS,
    CAN_EDIT_PRODUCTS,
    CAN_DELETE_PRODUCTS,
    CAN_DELETE_PRODUCT_VARIATIONS,
    CAN_MODIFY_OWNER_FOR_ACTIVITIES,
    CAN_DELETE_ACTIVITIES,
    CAN_ADD_DEALS,
    CAN_EDIT_OTHER_USERS_DEALS,
    CAN_MODIFY_OWNER_FOR_DEALS,
    CAN_DELETE_DEALS,
    CAN_CONVERT_DEALS_TO_LEADS,
    CAN_MERGE_DEALS,
    CAN_EDIT_DEALS_CLOSED_DATE,
    CAN_ADD_LEADS,
    CAN_EDIT_OTHER_USERS_LEADS,
    CAN_MODIFY_OWNER_FOR_LEADS,
    CAN_MERGE_LEADS,
    CAN_DELETE_LEADS,
    CAN_SEE_DEALS_LIST_SUMMARY;

    // The prefixed name is used as the preferences key
    override fun toString(): String {
        // For example, CAN_ADD_DEALS is stored under PERMISSION_CAN_ADD_DEALS. Renaming a constant
        // therefore changes its key and leaves any value saved under the old name unread.
        return "PERMISSION_" + super.toString()
    }
}
