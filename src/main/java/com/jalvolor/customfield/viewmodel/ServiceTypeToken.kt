/*
 * Subclassing Kodein's TypeReference captures LinkedItemRepository as a full type token.
 */
package com.jalvolor.customfield.viewmodel

import app.currency.LinkedItemRepository
import org.kodein.type.TypeReference

class ServiceTypeToken : TypeReference<LinkedItemRepository>()
