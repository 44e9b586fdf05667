/*
 * A load-state callback that also exposes the view it draws into.
 */
package app.imageloading

import android.view.View

interface ViewTarget<T : View> : DrawableCallback {

    val view: T
}
