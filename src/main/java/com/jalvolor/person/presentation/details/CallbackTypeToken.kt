/*
 * Captures UserSelfStorageHelper as a Kodein generic type reference.
 */
package com.jalvolor.person.presentation.details

import org.kodein.type.TypeReference
import storage.UserSelfStorageHelper

/**
 * Its superType yields the UserSelfStorageHelper type.
 */
class CallbackTypeToken : TypeReference<UserSelfStorageHelper>()
