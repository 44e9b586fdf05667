package app.customfields2

/**
 * Pairs a message with its thread. The thread may be null.
 */
public class MessageThread(
  public val message: Message,
  public val thread: Thread?,
)
