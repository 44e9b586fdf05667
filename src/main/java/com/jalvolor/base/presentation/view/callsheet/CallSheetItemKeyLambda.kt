/*
 * Indexes items, which throws when out of range, and always returns null as the key.
 */
package com.jalvolor.base.presentation.view.callsheet

class CallSheetItemKeyLambda(
    private val items: List<CallSheetItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
