/*
 * Bundles messages with attachments together with their DealLeadThread.
 */
package app.customfields2

class ThreadMessages(
  val messages: List<MessageWithAttachments>, val thread: DealLeadThread
)
