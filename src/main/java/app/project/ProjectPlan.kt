/*
 * Serializable plan entry pairing an item id and type with an optional phase, group, task and
 * activity model, plus a done flag.
 */
package app.project

import com.jalvolor.models.ActivityUiModel
import java.io.Serializable

data class ProjectPlan(
    var itemId: Long,
    val itemType: String,
    val phaseId: Long?,
    val groupId: Long?,
    var done: Boolean,
    var task: ProjectTask?,
    var activitySubModel: ActivityUiModel?,
) : Serializable
