package com.jalvolor.ui.activities.emailreader.ui.messages

import id.CoroutineContextProvider
import org.kodein.type.TypeReference

// Type token for resolving coroutine context provider dependencies from the Kodein container.
class IdTypeToken : TypeReference<CoroutineContextProvider>()
