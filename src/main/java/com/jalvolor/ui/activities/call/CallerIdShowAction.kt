/*
 * Opens CallerIdActivity for a locally found person, and CallReceiver runs it on the main thread
 * after a delay.
 */
package com.jalvolor.ui.activities.call

import android.content.Context
import app.models.organization.Person

class CallerIdShowAction(private val context: Context, private val person: Person) {

	suspend fun invoke() {
		CallerIdActivity.start(context, person.id, person.name)
	}
}
