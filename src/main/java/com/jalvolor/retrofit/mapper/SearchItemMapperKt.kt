/*
 * Maps a FilterEntity into the Filter model, turning its raw type string into a Filter.FilterType2
 * value.
 */
package com.jalvolor.retrofit.mapper

import com.jalvolor.retrofit.entities.recents.FilterEntity
import com.jalvolor.models.Filter
import com.jalvolor.models.ModelData

/**
 * A null name becomes "NO NAME". A filter is private only when visibleTo is exactly the string
 * "1"; any other value, null included, gives false.
 */
fun FilterEntity.toSearchItem(): Filter = Filter(
    data = ModelData(
        jalvolorId = id.toLong()
    ),
    name = name ?: "NO NAME",
    type = type.parseItemType(),
    isActive = activeFlag,
    isPrivate = visibleTo == "1"
)

/**
 * A null or unknown value falls back to ALL, the same result as "_all_types_". For example "org"
 * gives ORGANIZATIONS, while "persons" gives ALL.
 */
internal fun String?.parseItemType() :Filter.FilterType2 {
    // TODO maybe use Enum.valueOf()
    return when (this) {
        "_all_types_" -> Filter.FilterType2.ALL
        "products" -> Filter.FilterType2.PRODUCTS
        "people" -> Filter.FilterType2.PEOPLE
        "org" -> Filter.FilterType2.ORGANIZATIONS
        "deals" -> Filter.FilterType2.DEALS
        "leads" -> Filter.FilterType2.LEADS
        else -> Filter.FilterType2.ALL
    }
}
