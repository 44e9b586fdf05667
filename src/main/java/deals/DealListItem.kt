/*
 * Sealed root of deal list entries, so a when over it can name every subclass.
 */
package deals

sealed class DealListItem
