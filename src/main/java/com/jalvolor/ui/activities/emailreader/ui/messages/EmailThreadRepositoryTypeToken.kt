package com.jalvolor.ui.activities.emailreader.ui.messages

import com.jalvolor.domain.emailreader.EmailDealLinker
import org.kodein.type.TypeReference

// Type token for resolving email deal linker dependencies from the Kodein container.
class EmailThreadRepositoryTypeToken : TypeReference<EmailDealLinker>()
