package fields

/** The "visible to" level, under the package the visibility sheet imports it from. */
typealias CustomFieldVisibilityOption = visibility.CustomFieldVisibilityOption
