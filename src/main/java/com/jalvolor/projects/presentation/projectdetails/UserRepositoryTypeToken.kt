/*
 * Subclassing Kodein's TypeReference keeps NoteRepository as a full runtime type for type-keyed
 * lookups.
 */
package com.jalvolor.projects.presentation.projectdetails

import com.jalvolor.repositories.NoteRepository
import org.kodein.type.TypeReference

class UserRepositoryTypeToken : TypeReference<NoteRepository>()
