package entities

/**
 * What a sync request downloads; workers report it as progress (REQUEST_NAME) by its name.
 */
enum class EntityType {
    SELF,
    SUMMARY,
    PUSH,
    FILES,
    PERMISSIONS,
    CURRENCIES,
    USERS,
    PIPELINES_AND_STAGES,
    EMAIL,
    TEAMS,
    FILTERS,
    ORGANIZATIONS,
    PERSONS,
    DEALS,
    LEADS,
    LEAD_LABELS,
    ACTIVITIES,
    ACTIVITY_TYPES,
    PRODUCTS,
    CUSTOM_FIELDS,
}
