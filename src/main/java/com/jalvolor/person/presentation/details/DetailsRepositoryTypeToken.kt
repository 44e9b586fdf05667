/*
 * Subclasses q_2 with DetailsRepository as its type argument, keeping that type in the superclass
 * signature.
 */
package com.jalvolor.person.presentation.details

import T7.DetailsRepository
import org.kodein.type.q_2

class DetailsRepositoryTypeToken : q_2<DetailsRepository>()
