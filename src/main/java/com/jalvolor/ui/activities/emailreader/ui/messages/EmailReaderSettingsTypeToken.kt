package com.jalvolor.ui.activities.emailreader.ui.messages

import com.jalvolor.domain.emailreader.MailThreadSyncer
import org.kodein.type.TypeReference

// Type token for resolving mail thread syncer dependencies from the Kodein container.
class EmailReaderSettingsTypeToken : TypeReference<MailThreadSyncer>()
