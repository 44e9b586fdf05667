/*
 * Declares email thread queries that return participant rows joined with labels, and with the
 * thread itself for the thread lists. One-off lists have LiveData counterparts for observing
 * messages and threads. Id-only queries fetch message or participant ids per thread, beside single
 * and bulk thread deletes and a bulk participant insert.
 */
package app.customfields2

import androidx.lifecycle.LiveData
import app.activity4.EmailThreadParticipantRoom
import app.activity4.ThreadParticipantWithLabel
import app.activity4.ThreadParticipantWithLabelAndThread

public interface ThreadDao {
  public fun getAllThreads(): List<ThreadParticipantWithLabelAndThread>

  public fun observeMessages(threadId: Long): LiveData<List<ThreadParticipantWithLabel>>

  public fun getMessagesByThread(threadId: Long): List<ThreadParticipantWithLabel>

  public fun getMessageIdsByThread(threadId: Long): List<Long>

  public fun deleteThread(id: Long)

  public fun observeThreads(): LiveData<List<ThreadParticipantWithLabelAndThread>>

  public fun getParticipantIdsByThread(threadId: Long): List<Long>

  public fun deleteThreads(ids: List<Long>)

  public fun insertParticipants(participants: List<EmailThreadParticipantRoom>)
}
