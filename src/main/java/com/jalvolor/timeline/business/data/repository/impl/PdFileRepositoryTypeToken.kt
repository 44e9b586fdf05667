/*
 * Subclassing TypeReference keeps PdFileRepository as a type Kodein can look up.
 */
package com.jalvolor.timeline.business.data.repository.impl

import com.jalvolor.repositories.PdFileRepository
import org.kodein.type.TypeReference

class PdFileRepositoryTypeToken : TypeReference<PdFileRepository>()
