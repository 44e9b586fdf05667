/*
 * Kodein type token naming PersonEditViewModel for lookups in the container.
 */
package com.jalvolor.person.presentation.edit

import org.kodein.type.TypeReference

class FactoryTypeToken : TypeReference<PersonEditViewModel>()
