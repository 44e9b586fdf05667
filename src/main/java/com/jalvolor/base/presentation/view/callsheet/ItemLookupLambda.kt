package com.jalvolor.base.presentation.view.callsheet

/**
 * This is the content-type lookup for a lazy list. An out-of-range index throws from the list
 * access instead of returning null.
 */
internal class ItemLookupLambda(
    private val items: List<CallSheetItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Items share one content type; the lookup only checks the index.
        items[index]
        return null
    }
}
