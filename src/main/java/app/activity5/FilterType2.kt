/*
 * Lists the kinds of filter rows and maps stored integer ids to them.
 */
package app.activity5

enum class FilterType2 {
    HEADER,
    ACTIVITY_TYPE,
    TIMELINE,
    TEAM,
    USER,
    STATUS,
    USER_DEACTIVATED;

    companion object {
        /**
         * Ids follow their own order, not the ordinal: 1 is TIMELINE although TIMELINE's ordinal
         * is 2; any unknown id falls back to ACTIVITY_TYPE.
         */
        fun fromId(id: Int): FilterType2 {
            return when (id) {
                0 -> HEADER
                1 -> TIMELINE
                2 -> STATUS
                3 -> ACTIVITY_TYPE
                4 -> TEAM
                5 -> USER
                6 -> USER_DEACTIVATED
                else -> ACTIVITY_TYPE
            }
        }
    }
}
