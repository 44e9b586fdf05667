/*
 * Subclasses q_2 with DetailsContext as its type argument, keeping that type in the superclass
 * signature.
 */
package com.jalvolor.person.presentation.details

import T7.DetailsContext
import org.kodein.type.q_2

class DetailsContextTypeToken : q_2<DetailsContext>()
