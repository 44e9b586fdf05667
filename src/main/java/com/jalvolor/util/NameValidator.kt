package com.jalvolor.util

/**
 * The name check of the contact edit screens: a name is required and may not be only blanks.
 */
object NameValidator {
    fun isInvalid(name: String?): Boolean = name.isNullOrBlank()
}
