/*
 * Captures the full TransactionRunner type as a Kodein type token.
 */
package com.jalvolor.commonfeatures.requiredfields

import com.jalvolor.common.database.TransactionRunner
import org.kodein.type.TypeReference

class KodeinTypeTokenH : TypeReference<TransactionRunner>()
