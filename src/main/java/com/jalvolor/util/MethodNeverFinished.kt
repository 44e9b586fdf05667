package com.jalvolor.util

/***
 * Implemented where method call's never returns any result
 */
class MethodNeverFinished : Exception {
    constructor() : super()

    @Suppress("UnusedPrivateMember")
    constructor(msg: String, cause: Throwable) : super(msg, cause)
}
