package com.jalvolor.ui.activities.call

import android.content.Context
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import app.models.organization.Person
import app.data.repository.CallLogRepository
import app.session.SessionDependencies

/**
 * Syncs call logs for one Jalvolor person. The callback then decides, from the resulting ignore
 * flag, whether a missed-call notification is shown.
 */
class IgnoreCallLogCoroutine(private val ignoreCallLogLocalDatasource: CallLogRepository, private val personJalvolorId: Long, private val number: String?, private val context: Context, private val person: Person, private val session: SessionDependencies, private val sessionPrefs: PreferencesStorage) {

	suspend fun run() {
		val callback =
			IgnoreCallLogCallback(number, context, person, session, sessionPrefs)
		ignoreCallLogLocalDatasource.syncCallLogs(
			personJalvolorId,
			callback
		)
	}

}
