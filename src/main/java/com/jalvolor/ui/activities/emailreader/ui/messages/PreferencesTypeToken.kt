package com.jalvolor.ui.activities.emailreader.ui.messages

import com.jalvolor.sharedpreferences.main.PreferencesStorage
import org.kodein.type.TypeReference

// Type token for resolving preferences dependencies from the Kodein container.
class PreferencesTypeToken : TypeReference<PreferencesStorage>()
