/*
 * Subclassing TypeReference keeps EmailThreadRepository as a type Kodein can resolve.
 */
package com.jalvolor.timeline.business.data.repository.impl

import com.jalvolor.repositories.EmailThreadRepository
import org.kodein.type.TypeReference

class EmailThreadRepositoryTypeToken : TypeReference<EmailThreadRepository>()
