/*
 * Holds one snackbar request: message, length, optional action and extra bottom margin.
 */
package snackbar

import android.view.View

class SnackBarEvent(
    val message: Int,
    val duration: Int,
    val buttonText: Int? = null,
    val buttonClick: View.OnClickListener? = null,
    val marginBottomDp: Int = 0
)
