/*
 * Subclasses q_2 with PdRouter as its type argument, keeping that type in the superclass
 * signature.
 */
package com.jalvolor.person.presentation.details

import Fb.PdRouter
import org.kodein.type.q_2

class DetailsPresenterTypeToken : q_2<PdRouter>()
