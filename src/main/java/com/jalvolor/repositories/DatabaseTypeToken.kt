/*
 * Captures the TransactionRunner type in a TypeReference subclass for Kodein lookups.
 */
package com.jalvolor.repositories

import com.jalvolor.common.database.TransactionRunner
import org.kodein.type.TypeReference

private class DatabaseTypeToken : TypeReference<TransactionRunner>()
