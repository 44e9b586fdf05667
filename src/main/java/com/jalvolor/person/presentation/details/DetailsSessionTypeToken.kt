/*
 * Subclasses q_2 with SyncManager as its type argument, keeping that type in the superclass
 * signature.
 */
package com.jalvolor.person.presentation.details

import j8.SyncManager
import org.kodein.type.q_2

class DetailsSessionTypeToken : q_2<SyncManager>()
