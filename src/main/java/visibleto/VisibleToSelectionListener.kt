package visibleto

/** The listener of the "visible to" sheet, under the name the edit screens use. */
typealias VisibleToSelectionListener = option.OptionListener
