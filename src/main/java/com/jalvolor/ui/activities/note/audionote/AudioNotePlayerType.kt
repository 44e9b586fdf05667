@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS") // Kodein's TypeReference is internal to kaverit; this is a type token for it

package com.jalvolor.ui.activities.note.audionote

import analytics.AnalyticsFacade
import org.kodein.type.TypeReference

/**
 * Kodein generic type token for AnalyticsFacade.
 */
class AudioNotePlayerType: TypeReference<AnalyticsFacade>()
