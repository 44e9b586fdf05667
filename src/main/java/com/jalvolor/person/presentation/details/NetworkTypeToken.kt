/*
 * Captures AccountViewModel as a Kodein generic type reference.
 */
package com.jalvolor.person.presentation.details

import account.AccountViewModel
import org.kodein.type.TypeReference

/**
 * Its superType yields the AccountViewModel type.
 */
class NetworkTypeToken : TypeReference<AccountViewModel>()
