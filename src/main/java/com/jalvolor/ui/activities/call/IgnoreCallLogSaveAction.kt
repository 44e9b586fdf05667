/*
 * Shows a missed-call notification through MissedCallNotifier only when the call is not ignored
 * and a number is present.
 */
package com.jalvolor.ui.activities.call

import android.content.Context
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import app.models.organization.Person
import app.session.SessionDependencies
import java.util.Random

class IgnoreCallLogSaveAction(private val ignore: Boolean, private val number: String?, private val context: Context, private val person: Person, private val session: SessionDependencies, private val sessionPrefs: PreferencesStorage) {
	suspend fun invoke() {
		if (!ignore && number != null) {
			val notifier = MissedCallNotifier(context)

			// Random id for the notification
			val notificationId = Random().nextInt()
			notifier.showMissedCallNotification(person, session, notificationId, number, sessionPrefs)
		}
	}
}
