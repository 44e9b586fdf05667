/*
 * Subclasses Kodein's TypeReference so the TransactionRunner type is captured for injection
 * lookups.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import com.jalvolor.common.database.TransactionRunner
import org.kodein.type.TypeReference

class TransactionRunnerTypeToken : TypeReference<TransactionRunner>()
