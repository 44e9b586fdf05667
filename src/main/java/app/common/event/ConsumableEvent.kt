package app.common.event

/**
 * Wraps content that can be consumed only once.
 */
open class ConsumableEvent<out T>(private val content: T) {
    private var handled = false

    /**
     * consume event.
     * @return null if it was already consumed, otherwise returns the content
     */
    fun consume(): T? =
        if (handled) {
            null
        } else {
            handled = true
            content
        }

    fun isHandled(): Boolean = handled

    /**
     * Returns the content, even if it's already consumed.
     */
    fun peekContent(): T = content

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ConsumableEvent<*>

        if (content != other.content) return false
        // Equality includes the handled flag, so a consumed event no longer equals an unconsumed
        // one with the same content.
        if (handled != other.handled) return false

        return true
    }

    /**
     * The hash changes after consume(), so an instance stored in a hash-based collection is lost
     * once consumed.
     */
    override fun hashCode(): Int {
        var result = content?.hashCode() ?: 0
        result = 31 * result + handled.hashCode()
        return result
    }
}
