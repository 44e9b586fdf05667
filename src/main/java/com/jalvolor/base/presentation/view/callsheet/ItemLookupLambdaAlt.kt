package com.jalvolor.base.presentation.view.callsheet

/**
 * This behaves the same as ItemLookupLambda. An out-of-range index throws rather than yielding
 * null.
 */
internal class ItemLookupLambdaAlt(
    private val items: List<CallSheetItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Items share one content type; the lookup only checks the index.
        items[index]
        return null
    }
}
