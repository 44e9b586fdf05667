package app.email

/**
 * Value object that groups an email thread with its messages and metadata.
 */
data class ThreadWithMessages(
    val thread: EmailThread,
    val messages: List<EmailMessage>,
    val parties: EmailThreadParties
)
