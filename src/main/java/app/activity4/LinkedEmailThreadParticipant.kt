/*
 * Mutable record tying a participant and label to a thread id.
 */
package app.activity4

data class LinkedEmailThreadParticipant(var sqlId: Long? = null, var threadId: Long? = null, var participantId: Long? = null, var label: String? = null)
