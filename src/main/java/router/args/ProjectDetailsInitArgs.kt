package router.args

import app.navigation2.ParcelableActivityArgs
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Plain class with reference equality; jalvolorId and titleProvided may both be null.
 */
@Serializable
@Parcelize
class ProjectDetailsInitArgs(
    val jalvolorId: Long?,
    val openedContext: String,
    val titleProvided: String?,
) : ParcelableActivityArgs
