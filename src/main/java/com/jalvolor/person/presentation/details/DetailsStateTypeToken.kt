/*
 * Subclasses q_2 with DetailsState as its type argument, keeping that type in the superclass
 * signature.
 */
package com.jalvolor.person.presentation.details

import org.kodein.type.q_2

class DetailsStateTypeToken : q_2<DetailsState>()
