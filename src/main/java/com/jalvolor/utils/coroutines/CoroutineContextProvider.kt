package com.jalvolor.utils.coroutines

/** The program's dispatchers under the package its project screens import them from. */
typealias CoroutineContextProvider = id.CoroutineContextProvider
