/*
 * Loads the status of one mail message from the server, and gives out a thread's messages from the
 * local repository. fetchMailMessage builds a new MailService on the IO dispatcher for each call,
 * then reports to the callback on the caller's context. getThreadMessages refreshes the thread
 * through the repository only when a connection is present, then returns the repository's
 * LiveData. Offline callers therefore get only the messages that are already stored.
 */
package com.jalvolor.domain.emailreader

import analytics3.CrashReporter
import androidx.lifecycle.LiveData
import api3.MailService
import app.email.EmailMessage
import app.http.RetrofitFactory
import app.session.SessionDependencies
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.repositories.EmailThreadRepository
import com.jalvolor.retrofit.datasource.MailRemoteDataSource
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.io.IOException

class MailThreadSyncer(
    private val session: SessionDependencies,
    private val sessionPrefs: PreferencesStorage,
    private val emailsRepository: EmailThreadRepository,
    private val emailRetrofitDataSource: MailRemoteDataSource,
    private val networkUtils: ConnectivityChecker
) {
    suspend fun fetchMailMessage(mailResponse: EmailMessageCallback, flowFileJalvolorId: Long) {
        try {
            val response = withContext(Dispatchers.IO) {
                val mailApi = RetrofitFactory.createUnversionedRetrofitWithDefaults(session, sessionPrefs, true)
                    .create(MailService::class.java)
                emailRetrofitDataSource.getMessageStatus(mailApi, flowFileJalvolorId)
            }

            // An unsuccessful response calls neither callback method. Only IOException and
            // HttpException lead to onFailure, and any other exception propagates.
            if (response.isSuccessful) {
                mailResponse.onMessageLoaded(response.data)
            }

        } catch (ioException: IOException) {
            CrashReporter.logError(Throwable("Error with getting Mail Message ", ioException))
            mailResponse.onFailure()
        } catch (exception: HttpException) {
            CrashReporter.logError(Throwable("Permission denied error ", exception))
            mailResponse.onFailure()
        }
    }

    suspend fun getThreadMessages(threadId: Long): LiveData<List<EmailMessage>> {
        if (networkUtils.isConnected()) {
            // The fetch and the save finish before the LiveData is returned. An exception from
            // either one propagates out of getThreadMessages.
            loadThreadEmails(threadId)
        }

        return emailsRepository.getThreadMessagesLive(threadId)
    }

    private suspend fun loadThreadEmails(threadId: Long) {
        val network = emailsRepository.getMessagesOfThread(threadId)

        emailsRepository.saveMessages(network)
    }
}
