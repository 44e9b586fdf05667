package com.jalvolor.utils

import android.content.Context
import id.CoroutineContextProvider

/**
 * The second overload adds a coroutine context provider and an optional callback to close the
 * previous screen. Its default provider is created anew on every call.
 */
interface LogoutManager {
    /**
     * Logs out the user and clears all relevant data.
     *
     * @param context application context
     * @param startLoginActivity If the login activity should be shown or not
     * @param sessionIDToRemove Optional: the session ID to remove
     */
    fun logOut(context: Context, startLoginActivity: Boolean, sessionIDToRemove: String? = null)

    /**
     * Logs out the user with an optional callback.
     *
     * @param context Application context.
     * @param startLoginActivity Flag to determine whether to start the login activity after logout.
     * @param sessionIDToRemove Optional session ID to remove.
     * @param contextProvider Provides coroutine context for managing asynchronous operations.
     * @param closePreviousScreenCallback Optional callback to close the previous screen.
     */
    fun logOut(
        context: Context,
        startLoginActivity: Boolean,
        sessionIDToRemove: String? = null,
        contextProvider: CoroutineContextProvider = CoroutineContextProvider(),
        closePreviousScreenCallback: (() -> Unit)? = null
    )
}
