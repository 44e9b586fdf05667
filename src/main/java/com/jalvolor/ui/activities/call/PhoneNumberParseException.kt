/*
 * An exception that keeps an error message and a phone number, and shows both through its message
 * and toString.
 */
package com.jalvolor.ui.activities.call

class PhoneNumberParseException(private val errorMessage:String, private val phoneNumber:String): Exception() {
    override val message: String
        get() = toString()

    override fun toString(): String {
        return "PhoneNumberParseException(errorMessage='$errorMessage', phoneNumber='$phoneNumber')"
    }
}
