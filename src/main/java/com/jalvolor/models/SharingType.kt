package com.jalvolor.models

/**
 * Sharing modes; SHARED is the only value, ordinal 0.
 */
enum class SharingType { SHARED }
