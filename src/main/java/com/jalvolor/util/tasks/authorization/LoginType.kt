/*
 * Lists the three login kinds: user, Google and token.
 */
package com.jalvolor.util.tasks.authorization

enum class LoginType {
    USER_LOGIN,
    GOOGLE_LOGIN,
    TOKEN_LOGIN
}
