/*
 * Declares the tag events: a tag opened, or an action taken on a tag, both identified by name.
 */
package analytics

interface TagEvents {
    fun trackTagAction(tag: String, action: String)
    fun trackTagOpened(tag: String)
}
