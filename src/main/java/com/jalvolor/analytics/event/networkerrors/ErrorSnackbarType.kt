/*
 * Snackbar kinds; by default Gson writes the constant name, here Permission.
 */
package com.jalvolor.analytics.event.networkerrors

enum class ErrorSnackbarType {
    Permission
}
