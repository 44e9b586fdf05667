package api3

/**
 * Registered in the Retrofit tag map and the API module; the code calls none of its endpoints.
 */
interface PersonDuplicateApi
