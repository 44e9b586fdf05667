package analytics

interface ActivityEditEvents {
    fun trackActivityEdits(editCount: Int, organizationsCreated: Boolean, peopleCreated: Boolean)
    fun trackActivityOpened(openedFromContext: String)
    /**
     * processTime is a Long, unlike the Int durations in NoteEvents and TimerEvents.
     */
    fun trackActivityProcessTime(processTime: Long)
}
