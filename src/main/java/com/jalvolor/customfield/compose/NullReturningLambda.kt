package com.jalvolor.customfield.compose

// Default content type for lazy list items: always null.
internal object NullReturningLambda : (Any?) -> Nothing? {
    /**
     * Returns null for any item, giving all items one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
