package listeners

/** The listener of the "visible to" sheet, under the name the person editor uses. */
typealias VisibilityOptionListener = option.OptionListener
