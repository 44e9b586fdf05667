/*
 * Exception type that carries no message or cause.
 */
package com.jalvolor.graphql.exception

class UserSelfResponseNullException : Exception()
