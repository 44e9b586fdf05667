package app.filters

/**
 * The returned name may be null, so callers need a fallback.
 */
interface UserNameSource {
    /**
     * Fetch the name of the user with the given id.
     */
    suspend fun fetchUserName(userId: Long): String
}
