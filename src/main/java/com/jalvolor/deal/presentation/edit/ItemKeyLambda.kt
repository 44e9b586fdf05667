package com.jalvolor.deal.presentation.edit

/**
 * Content type of an item in the LazyColumn; the items have no content type.
 */
class ItemKeyLambda(private val items: List<*>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Indexing still throws for an out-of-range index even though the result is discarded.
        // Every valid index yields null.
        items[index]
        return null
    }
}
