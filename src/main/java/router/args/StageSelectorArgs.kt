/*
 * Holds the pipeline and stage a selector opens with. It can be sent both as a Parcel and through
 * kotlinx serialization.
 */
package router.args

import app.navigation2.ParcelableActivityArgs
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName keeps the serialized type name fixed even if the class package changes.
 */
@Serializable
@SerialName("com.jalvolor.router.args.StageSelectorArgs")
@Parcelize
data class StageSelectorArgs(
    val selectedPipeline: Long? = null,
    val selectedStage: Long? = null,
    val canEdit: Boolean = true
) : ParcelableActivityArgs
