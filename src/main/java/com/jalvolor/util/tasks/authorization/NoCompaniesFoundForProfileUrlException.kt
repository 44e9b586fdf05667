package com.jalvolor.util.tasks.authorization

/**
 * A single shared instance, so its message is built once from LoginHelper.getProfileUrl() and its stack
 * trace records the first access rather than each throw.
 */
object NoCompaniesFoundForProfileUrlException : Exception(
    "No companies found for ${LoginHelper.getProfileUrl()} endpoint",
)
