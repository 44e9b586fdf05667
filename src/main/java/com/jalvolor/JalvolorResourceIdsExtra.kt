package com.jalvolor

/**
 * Layout ids that screens read by name.
 */
object JalvolorResourceIdsExtra {
    /** The deep-link screen's loading view, shown while a link is resolved. */
    @JvmField
    val deepLinkLoadingLayout: Int = R.layout.deep_link_loading
}
