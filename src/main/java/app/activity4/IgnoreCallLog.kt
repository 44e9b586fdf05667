/*
 * Pairs a nullable id with a person id; @Expose marks both for Gson.
 */
package app.activity4

import com.google.gson.annotations.Expose

data class IgnoreCallLog(
    @Expose var id: Int? = null,
    @Expose var personId: Long? = null
)
