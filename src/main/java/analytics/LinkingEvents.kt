package analytics

/** The linking screen's events (commonfeatures/linkingview). */
interface LinkingEvents {
    /** The linking screen opened (link_to.opened) from the given place, for the given item type. */
    fun trackLinkingScreenOpened(fromContext: String, linkedItem: String)
}
