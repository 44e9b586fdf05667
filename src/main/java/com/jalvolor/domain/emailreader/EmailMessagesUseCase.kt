package com.jalvolor.domain.emailreader

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import app.email.EmailMessage
import com.jalvolor.repositories.EmailThreadRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import analytics3.CrashReporter

/**
 * The messages of a mail thread for the legacy message screen (EmailThreadViewModel), over the
 * thread repository: the thread and its messages are fetched from the server when observation
 * starts and stored; the stored messages are then observed.
 */
class EmailMessagesUseCase(private val emailRepository: EmailThreadRepository) {

    /** The thread's messages, oldest first as stored; fetching starts once the result is observed. */
    fun getThreadMessages(threadId: Long): LiveData<List<EmailMessage>> =
        emailRepository.getThreadUpdates(threadId, null)
            .map { it.messages }
            .asLiveData()

    /**
     * Fetches one message (and its thread) and stores it; [callback] gets the stored message, or
     * onFailure when fetching fails. The callback runs in the caller's context.
     */
    suspend fun fetchMailMessage(callback: EmailMessageCallback, messageId: Long) {
        val message = try {
            withContext(Dispatchers.IO) {
                emailRepository.getThreadUpdates(null, messageId).first().messages
                    .firstOrNull { it.jalvolorId == messageId }
            }
        } catch (e: Exception) {
            CrashReporter.logError(e)
            callback.onFailure()
            return
        }
        callback.onMessageLoaded(message)
    }
}
