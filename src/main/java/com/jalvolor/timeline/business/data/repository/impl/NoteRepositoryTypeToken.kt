/*
 * Subclassing TypeReference keeps NoteRepository as a type Kodein can look up.
 */
package com.jalvolor.timeline.business.data.repository.impl

import com.jalvolor.repositories.NoteRepository
import org.kodein.type.TypeReference

class NoteRepositoryTypeToken : TypeReference<NoteRepository>()
