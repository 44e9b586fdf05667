package customfield

/** The "visible to" level, under the package the option listener imports it from. */
typealias CustomFieldVisibilityOption = visibility.CustomFieldVisibilityOption
