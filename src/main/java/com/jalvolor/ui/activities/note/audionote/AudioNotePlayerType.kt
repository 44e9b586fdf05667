package com.jalvolor.ui.activities.note.audionote

import analytics.AnalyticsFacade
import org.kodein.type.TypeReference

/**
 * Kodein generic type token for AnalyticsFacade.
 */
class AudioNotePlayerType: TypeReference<AnalyticsFacade>()
