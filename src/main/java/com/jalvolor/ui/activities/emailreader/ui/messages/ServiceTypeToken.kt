package com.jalvolor.ui.activities.emailreader.ui.messages

import app.mail.messages.DefaultMailActions
import org.kodein.type.TypeReference

// Type token for resolving mail actions dependencies from the Kodein container.
class ServiceTypeToken : TypeReference<DefaultMailActions>()
