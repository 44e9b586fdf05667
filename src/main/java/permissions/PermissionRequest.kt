package permissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

/**
 * A set of runtime permissions a screen asks for together. Whether they are held is kept as
 * Compose state, so what reads [hasPermissions] recomposes when a request's result changes it.
 */
class PermissionRequest(
    private val context: Context,
    val permissions: List<String>,
    private val granted: MutableState<Boolean>,
    private val launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
) {
    /** True when every permission of the set is held (an empty set is held). */
    fun hasPermissions(): Boolean = granted.value

    fun requestPermissions() {
        launcher.launch(permissions.toTypedArray())
    }

    internal fun refresh() {
        granted.value = permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }
}

/**
 * Remembers a [PermissionRequest] for [permissionList]; [onResult] gets each permission's grant
 * after the system dialog answers.
 */
@Composable
fun rememberPermissions(
    permissionList: List<String>,
    onResult: (Map<String, Boolean>) -> Unit,
): PermissionRequest {
    val context = LocalContext.current
    val granted = remember { mutableStateOf(false) }
    val holder = remember { arrayOfNulls<PermissionRequest>(1) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        holder[0]?.refresh()
        onResult(result)
    }
    return remember(permissionList, launcher) {
        PermissionRequest(context, permissionList, granted, launcher).also {
            it.refresh()
            holder[0] = it
        }
    }
}
