/*
 * Takes the ignore decision from CallLogRepository.syncCallLogs and passes it, with the call's
 * number, person and session data, to IgnoreCallLogSaveAction in a new main-thread coroutine.
 */
package com.jalvolor.ui.activities.call

import android.content.Context
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import app.models.organization.Person
import app.data.repository.CallLogRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.session.SessionDependencies

class IgnoreCallLogCallback(private val number: String?, private val context: Context, private val person: Person, private val session: SessionDependencies, private val sessionPrefs: PreferencesStorage) : CallLogRepository.CallLogCallback {
	override fun onIgnoreChanged(ignore: Boolean) {
		CoroutineScope(Dispatchers.Main).launchWithDefaultHandler {
			IgnoreCallLogSaveAction(ignore, number, context, person, session, sessionPrefs).invoke()
		}
	}

}
