package app.networkerror

/**
 * The kind of entity a network error belongs to.
 */
enum class EntityType {
    Deal,
    Lead,
    Person,
    Organization
}
