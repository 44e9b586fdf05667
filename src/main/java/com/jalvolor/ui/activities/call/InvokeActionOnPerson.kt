/*
 * Runs a callback on one person, which CallReceiver uses to deliver remotely found persons.
 */
package com.jalvolor.ui.activities.call

import app.models.organization.Person

class InvokeActionOnPerson(private val action: (person: Person) -> Unit, private val person: Person) {
	suspend fun invoke() {
		action.invoke(person)
	}

}
