/*
 * Spacer entry in the deal list holding a count, an offset and a shared spacing constant.
 */
package deals

class DealSpacerItem protected constructor() : DealListItem() {

    var count: Int = 0

    var offset: Int = 0

    companion object {

        /**
         * JvmField exposes this as a plain static field to Java callers.
         */
        @JvmField
        val ITEM_SPACING = 8
    }
}
