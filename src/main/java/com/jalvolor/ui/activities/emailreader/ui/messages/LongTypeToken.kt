package com.jalvolor.ui.activities.emailreader.ui.messages

import org.kodein.type.TypeReference

// Type token for resolving Long dependencies from the Kodein container.
class LongTypeToken : TypeReference<Long>()
