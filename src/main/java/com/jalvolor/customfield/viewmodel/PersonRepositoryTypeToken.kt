/*
 * Subclassing Kodein's TypeReference captures EntityDao as a full type token.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.repositories.EntityDao
import org.kodein.type.TypeReference

class PersonRepositoryTypeToken : TypeReference<EntityDao>()
