package timeline

/**
 * Which entries of a timeline are shown: all of them, or one kind.
 */
enum class TimelineFilter {
    ALL,
    ACTIVITIES,
    NOTES,
    EMAILS,
    FILES,
}
