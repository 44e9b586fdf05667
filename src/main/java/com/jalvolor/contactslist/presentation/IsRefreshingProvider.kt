/*
 * Returns the isRefreshing value fixed at construction on every call.
 */
package com.jalvolor.contactslist.presentation

internal class IsRefreshingProvider(
    private val isRefreshing: Boolean,
) : () -> Boolean {
    override fun invoke(): Boolean = isRefreshing
}
