package com.jalvolor.ui.activities.emailreader.ui.messages

import com.jalvolor.domain.emailreader.EmailThreadManager
import org.kodein.type.TypeReference

// Type token for resolving email thread manager dependencies from the Kodein container.
class ParticipantTypeToken : TypeReference<EmailThreadManager>()
