/*
 * Note and mention analytics contract. Five methods describe a note by linkedTo, unique mention
 * count, character count and word count. The archive and edit events add an objectId and a method
 * list.
 */
package analytics

interface MentionEvents {
    fun logOfflineSync(source: String, isOffline: Boolean)

    /**
     * leadId is nullable; logMention takes the same parameters without leadId.
     */
    fun logNoteOpened(linkedTo: String, uniqueMentionsCount: Int, objectId: Long, characterCount: Int, wordCount: Int, isKeyboardNative: Boolean, leadId: String?)

    /**
     * Takes the same parameters as logNoteEdited, plus a nullable leadId placed before isArchived.
     */
    fun logMentionArchived(
        linkedTo: String,
        uniqueMentionsCount: Int,
        objectId: Long,
        characterCount: Int,
        wordCount: Int,
        method: List<String>,
        leadId: String?,
        isArchived: Boolean
    )

    /**
     * Takes only the two counts, with no linked object or mention data.
     */
    fun logCharacterCount(characterCount: Int, wordCount: Int)

    fun logMention(linkedTo: String, uniqueMentionsCount: Int, objectId: Long, characterCount: Int, wordCount: Int, isKeyboardNative: Boolean)

    /**
     * This signature and logNoteEdited match ActivityEvents, so one class can implement both with
     * one override each.
     */
    fun logNoteAdded(linkedTo: String, uniqueMentionsCount: Int, characterCount: Int, wordCount: Int, method: List<String>, isArchived: Boolean)

    fun logNoteEdited(linkedTo: String, uniqueMentionsCount: Int, objectId: Long, characterCount: Int, wordCount: Int, method: List<String>, isArchived: Boolean)
    fun logMentionSource(source: String)

    fun logMentionDone()

}
