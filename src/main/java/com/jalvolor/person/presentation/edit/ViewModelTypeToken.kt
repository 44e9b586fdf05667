/*
 * Kodein type token naming PersonEditViewModel, the same type FactoryTypeToken names.
 */
package com.jalvolor.person.presentation.edit

import org.kodein.type.TypeReference

class ViewModelTypeToken : TypeReference<PersonEditViewModel>()
