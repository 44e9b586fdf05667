/*
 * Subclasses q_2 with DetailsUtil as its type argument, keeping that type in the superclass
 * signature.
 */
package com.jalvolor.person.presentation.details

import com.jalvolor.util.DetailsUtil
import org.kodein.type.q_2

class DetailsUtilTypeToken : q_2<DetailsUtil>()
