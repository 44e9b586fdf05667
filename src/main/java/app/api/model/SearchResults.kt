/*
 * Keeps only items whose Person type is "person"; returns null when items is null.
 */
package app.api.model

fun SearchResponseData.filterPersonItems(): List<SearchResultItem>? {
    return this.items?.filter { it.item?.type == "person" }
}
