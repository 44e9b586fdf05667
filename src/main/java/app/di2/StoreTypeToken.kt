/*
 * Captures TransactionRunner, the same type DatabaseTypeToken targets, as a Kodein token.
 */
package app.di2

import com.jalvolor.common.database.TransactionRunner

import org.kodein.type.TypeReference

internal class StoreTypeToken : TypeReference<TransactionRunner>()
