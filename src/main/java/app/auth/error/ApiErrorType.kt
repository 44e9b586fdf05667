/*
 * Enumerates four API error kinds; no data or behaviour is attached here.
 */
package app.auth.error

enum class ApiErrorType {
    NO_API,
    NO_SESSION,
    DEFAULT,
    DEFAULT_V2,
}
