package validation

import android.util.Patterns

/**
 * The login form's e-mail check: the address must have the form that Android's own e-mail pattern
 * accepts.
 */
object EmailValidator {
    fun isValid(email: CharSequence): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
