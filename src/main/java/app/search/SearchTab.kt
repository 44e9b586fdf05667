/*
 * Orders the three search tabs by fixed index; fromIndex returns null for unknown indexes, e.g. 3.
 */
package app.search

enum class SearchTab(val index: Int) {
    DEAL(0),
    PERSON(1),
    ORGANIZATION(2);

    companion object {
        fun fromIndex(value: Int): SearchTab? {
            return values().find { it.index == value }
        }
    }
}
