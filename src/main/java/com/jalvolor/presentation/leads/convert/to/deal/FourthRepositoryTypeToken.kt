/*
 * Kodein type reference that captures EntityDao as its full type.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import com.jalvolor.repositories.EntityDao

import org.kodein.type.TypeReference

class FourthRepositoryTypeToken : TypeReference<EntityDao>()
