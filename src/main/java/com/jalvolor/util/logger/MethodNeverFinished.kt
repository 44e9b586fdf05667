/*
 * Exception with no extra state, built either empty or from a message with a non-null cause.
 */
package com.jalvolor.util.logger

class MethodNeverFinished : Exception {
    constructor()

    constructor(msg: String, cause: Throwable) : super(msg, cause)
}
