package com.jalvolor.timeline.business.data.repository.impl

import com.jalvolor.common.database.JalvolorTransactionManager
import org.kodein.type.TypeReference

/**
 * The subclass records JalvolorTransactionManager as its type argument for Kodein type lookup.
 */
class JalvolorTransactionManagerTypeToken : TypeReference<JalvolorTransactionManager>()
