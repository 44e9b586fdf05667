/*
 * Handles the result of loading a single email message. A failure raises the view model's deal
 * action event. A loaded message becomes the only displayed item, and if it belongs to a thread,
 * that thread's details are loaded.
 */
package com.jalvolor.ui.activities.emailreader.ui.messages

import androidx.lifecycle.viewModelScope
import app.email.EmailMessage
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.domain.emailreader.EmailMessageCallback

class EmailMessageListener(private val viewModel: EmailThreadViewModel) : EmailMessageCallback {

        override fun onFailure() {
            viewModel.dealActionEvent.postValue(true)
        }

        override fun onMessageLoaded(message: EmailMessage?) {
            message?.let {
                // postValue can be called from any thread, and it replaces the whole list with
                // just this message.
                viewModel.threadItems.postValue(mutableListOf(it))
                // A message with a null thread id is shown but gets no details. Otherwise the id
                // is stored before the details coroutine starts.
                it.mailThreadId?.let { threadId ->
                    viewModel.setThreadId(threadId)
                    viewModel.viewModelScope.launchWithHandler(viewModel.exceptionHandler) {
                        CollectThreadDetailsLambda(viewModel, threadId).invoke(this)
                    }
                }
            }
        }
    }
