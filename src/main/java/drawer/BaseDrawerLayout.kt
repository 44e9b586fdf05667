package drawer

import android.content.Context
import androidx.drawerlayout.widget.DrawerLayout

/**
 * The drawer layout the side drawers extend: a [DrawerLayout] with its layout params and an empty
 * listener under the names the drawers use.
 */
open class BaseDrawerLayout(context: Context) : DrawerLayout(context) {

    class DrawerParams(width: Int, height: Int) : DrawerLayout.LayoutParams(width, height)

    open class DrawerListenerAdapter : DrawerLayout.SimpleDrawerListener()
}
