package tabs

/** The tabs of a tab row under the name the detail screens give it: titles and the selected index. */
typealias TabsState = TabsUiModel
