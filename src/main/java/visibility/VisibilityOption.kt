package visibility

/** A "visible to" level, under the name the edit screens use. */
typealias VisibilityOption = CustomFieldVisibilityOption
