/*
 * Maps the server's company status strings to enum constants through Gson's SerializedName, and
 * splits them into active and inactive groups.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

enum class CompanyStatus {
    @SerializedName("paying")
    PAYING,

    @SerializedName("in_trial")
    IN_TRIAL,

    @SerializedName("trial_expired")
    TRIAL_EXPIRED,

    @SerializedName("booked")
    BOOKED,

    @SerializedName("cancelled")
    CANCELLED,

    @SerializedName("closed")
    CLOSED,

    @SerializedName("freeloader")
    FREE_LOADER,

    @SerializedName("sandbox")
    SANDBOX,

    @SerializedName("database_destroying")
    DATABASE_DESTROYING,

    @SerializedName("paused")
    PAUSED;

    /**
     * Check if company is active by checking its status type
     */
    fun isActive(): Boolean {
        // Six statuses count as active and the other four as inactive. For example, "cancelled"
        // maps to CANCELLED and returns true, while "trial_expired" returns false. A new constant
        // falls into the else branch and counts as inactive unless it is listed here.
        return when (this) {
            PAYING,
            IN_TRIAL,
            BOOKED,
            CANCELLED,
            FREE_LOADER,
            SANDBOX -> true

            else ->
                //TRIAL_EXPIRED, CLOSED, DATABASE_DESTROYING, PAUSED
                false
        }
    }
}
