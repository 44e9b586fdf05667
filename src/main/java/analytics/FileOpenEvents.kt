package analytics

/**
 * The file opener's event group (FileOpenActivity): where a file was opened from.
 */
interface FileOpenEvents {
    fun trackFileOpened(openedFromContext: String)
}
