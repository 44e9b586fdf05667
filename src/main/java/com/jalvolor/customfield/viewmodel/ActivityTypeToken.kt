/*
 * Subclassing Kodein's TypeReference captures DealRepository as a full type token.
 */
package com.jalvolor.customfield.viewmodel

import app.currency.DealRepository
import org.kodein.type.TypeReference

class ActivityTypeToken : TypeReference<DealRepository>()
