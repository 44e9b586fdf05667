/*
 * Holds the items found at one coordinate pair, with its address and originating tab; items can be
 * replaced after creation.
 */
package app.search

import app.models.organization.Organization
import app.models.organization.Person
import com.jalvolor.models.Deal

class LocationSearchResult(
    val selectedTab: SearchTab,
    val latitude: Double,
    val longitude: Double,
    val address: String,
    var items: List<Any> = emptyList(),
    private val key: String = "$latitude-$longitude",
) {

    fun getItemCount(): Int = items.size

    fun hasMultipleItems(): Boolean = items.size > 1

    /**
     * Uses only the first item: a person's or organization's name or a deal's title, and "" for an
     * empty list or other types.
     */
    fun getDisplayName(): String {
        return when (val first = items.getOrNull(0)) {
            is Person -> first.name ?: ""
            is Organization -> first.name ?: ""
            is Deal -> first.title ?: ""
            else -> ""
        }
    }
}
