package common

import com.jalvolor.models.DealStatus

/**
 * What the required-activities step hands back to the deal details under "requiredResult": the status to
 * apply ([reason]), or the stage to move the deal to ([reasonId]).
 */
data class RequiredActivitiesResult(
    val reason: DealStatus? = null,
    val reasonId: Long? = null,
)
