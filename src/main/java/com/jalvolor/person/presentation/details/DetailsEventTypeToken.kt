/*
 * Subclasses q_2 with SharedSessionPrefs as its type argument, keeping that type in the superclass
 * signature.
 */
package com.jalvolor.person.presentation.details

import Rb.SharedSessionPrefs
import org.kodein.type.q_2

class DetailsEventTypeToken : q_2<SharedSessionPrefs>()
