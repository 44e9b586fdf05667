/*
 * A header row of the filter list; its unique key is HEADER_ plus the section type, e.g.
 * HEADER_TEAM.
 */
package app.activity5

class SectionHeaderRow(
    val sectionType: FilterType2,
) : FilterRow("", FilterType2.HEADER, sectionType.toString())
