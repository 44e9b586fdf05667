/*
 * Enumerates the two error codes; ordinals are PERMISSION_DENIED 0, UNKNOWN_ERROR 1.
 */
package com.jalvolor.models

enum class ErrorCode { PERMISSION_DENIED, UNKNOWN_ERROR }
