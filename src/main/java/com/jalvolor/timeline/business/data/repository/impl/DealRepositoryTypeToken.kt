/*
 * Subclassing TypeReference keeps DealRepository as a type Kodein can look up.
 */
package com.jalvolor.timeline.business.data.repository.impl

import app.data.repository.DealRepository
import org.kodein.type.TypeReference

class DealRepositoryTypeToken : TypeReference<DealRepository>()
