/*
 * Converts a fetched API person into the app model, using the user's default organization and
 * person visibilities read from SelfStorage, and saves it. A null input or a null conversion
 * result saves nothing.
 */
package com.jalvolor.ui.activities.call

import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.repositories.PersonRepository
import app.api.references.Person as PersonEntity

class PersonVisibilityUpdater(private val personEntity: PersonEntity?, private val userSelf: SelfStorage, private val personRepository: PersonRepository) {
	suspend fun invoke() {
		personEntity?.let {
			PersonEntity.toModel(it, userSelf.getInt("default.visibility.organization"), userSelf.getInt("default.visibility.person"))
				?.let { updatedPerson ->
					personRepository.save(updatedPerson)
				}
		}
	}
}
