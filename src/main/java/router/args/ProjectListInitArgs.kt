/*
 * Activity arguments holding one opened-context string; as a plain class, instances compare by
 * reference.
 */
package router.args

import app.navigation2.ParcelableActivityArgs
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
class ProjectListInitArgs(
    val openedContext: String,
) : ParcelableActivityArgs {
}
