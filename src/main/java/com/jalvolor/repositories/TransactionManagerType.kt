/*
 * Kodein TypeReference subclass that captures TransactionRunner as a runtime type token.
 */
package com.jalvolor.repositories

import com.jalvolor.common.database.TransactionRunner
import org.kodein.type.TypeReference

class TransactionManagerType : TypeReference<TransactionRunner>()
