/*
 * Contract for storing email messages and reading them per thread as a Flow or LiveData, or a
 * single message as a Flow, plus thread deletion and row counts.
 */
package app.customfields2

import androidx.lifecycle.LiveData
import app.activity4.EmailMessageRoom
import kotlinx.coroutines.flow.Flow

interface MessageDao {
    fun insertMessages(message: List<EmailMessageRoom>)

    fun observeThread(threadId: Long): Flow<ThreadMessages?>

    fun observeMessage(messageId: Long): Flow<MessageThread?>

    fun liveMessagesByThread(threadId: Long): LiveData<List<EmailMessageRoom>>

    fun deleteThread(threadId: Long)

    fun countSince(timestamp: Long): Int

    fun count(): Int
}
