/*
 * Holds a MessageWithAttachments together with an optional DealLeadThread.
 */
package app.customfields2

public class MessageThread(
  public val message: MessageWithAttachments,
  public val thread: DealLeadThread?,
)
