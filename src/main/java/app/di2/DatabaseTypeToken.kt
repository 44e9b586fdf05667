/*
 * Captures TransactionRunner as a Kodein type token through a TypeReference subclass.
 */
package app.di2

import com.jalvolor.common.database.TransactionRunner

import org.kodein.type.TypeReference

internal class DatabaseTypeToken : TypeReference<TransactionRunner>()
