package id

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Where the program's coroutines run: io for storage and network work, main for the UI. Read as a
 * property or called as a function; both give the same dispatcher.
 */
open class CoroutineContextProvider {

    open val io: CoroutineDispatcher
        get() = Dispatchers.IO

    open val main: CoroutineDispatcher
        get() = Dispatchers.Main

    fun io(): CoroutineDispatcher = io

    /** [io] under the name its callers use. */
    val IO: CoroutineDispatcher
        get() = io

    fun main(): CoroutineDispatcher = main

    /** For work off the main thread that is neither storage nor network (the network-errors list). */
    open fun background(): CoroutineDispatcher = Dispatchers.Default
}
