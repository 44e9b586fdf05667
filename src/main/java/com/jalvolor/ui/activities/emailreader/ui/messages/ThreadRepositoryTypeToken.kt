package com.jalvolor.ui.activities.emailreader.ui.messages

import com.jalvolor.repositories.EmailThreadRepository
import org.kodein.type.TypeReference

// Type token for resolving email thread repository dependencies from the Kodein container.
class ThreadRepositoryTypeToken : TypeReference<EmailThreadRepository>()
