package visibility

/** A "visible to" level, under the name the lead conversion screen uses. */
typealias VisibleToOption = CustomFieldVisibilityOption
