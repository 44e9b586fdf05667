package analytics

/**
 * The required-fields screen's event group (RequiredFieldsViewModel): opened with its counts, and
 * closed with or without saving.
 */
interface RequiredFieldsEvents {
    fun trackRequiredFieldsOpened(
        requiredFieldCount: Int,
        importantFieldCount: Int,
        openedFromContext: String,
        isOptional: Boolean
    )

    fun trackRequiredFieldsClosed(saved: Boolean)
}
