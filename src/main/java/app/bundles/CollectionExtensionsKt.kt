package app.bundles

/**
 * Returns this [Collection] itself when it already is an [ArrayList],
 * otherwise a new [ArrayList] holding its elements.
 */
@Suppress("UNCHECKED_CAST")
@PublishedApi
internal fun <T> Collection<*>.toArrayList(): ArrayList<T> = when (this) {
    is ArrayList<*> -> this as ArrayList<T>
    else -> ArrayList(this as Collection<T>)
}
