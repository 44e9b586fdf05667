package com.jalvolor.ui.activities.emailreader.ui.messages

import analytics.AnalyticsFacade
import org.kodein.type.TypeReference

// Type token for resolving analytics dependencies from the Kodein container.
class ProfileTypeToken : TypeReference<AnalyticsFacade>()
