package com.jalvolor.ui.activities.emailreader.ui.messages

import org.kodein.type.TypeReference
import app.session.SessionDependencies

// Type token for resolving session dependencies from the Kodein container.
class SessionTypeToken : TypeReference<SessionDependencies>()
