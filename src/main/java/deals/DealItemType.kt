/*
 * Maps each deal list item kind to an integer code.
 */
package deals

enum class DealItemType(val typeIntValue: Int) {
    /**
     * Codes differ from declaration order: HEADER is 1, ACTIVITY 0.
     */
    HEADER(1),
    ACTIVITY(0)
}
