/*
 * Exception subclass whose constructor only forwards its message to Exception.
 */
package com.jalvolor.retrofit

class IncorrectTaggedUsedException(message : String )
    : Exception(message)
