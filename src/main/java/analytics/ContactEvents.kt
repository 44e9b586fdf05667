/*
 * Contact analytics contract; content and tag events pass their action as a free-form String.
 */
package analytics

interface ContactEvents {
    fun logDismiss()
    fun logContentAction(content: String, action: String)
    fun logTagAction(tag: String, action: String)
    fun logOpened()
    fun logClosed()
    fun logShown()
    fun logUpdated()
}
