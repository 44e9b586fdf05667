package app.networkerror

/**
 * The change that failed on the server.
 */
enum class Operation {
    Create,
    Update,
    Delete
}
