package icons

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import com.jalvolor.R

/** The screens' painter of a drawable resource, under the names they call it by. */
object PainterResources {
    @DrawableRes
    val ChevronDown: Int = R.drawable.ic_chevron_down

    @Composable
    fun painter(@DrawableRes id: Int): Painter = painterResource(id)

    @Composable
    fun getPainter(@DrawableRes id: Int): Painter = painterResource(id)

    @Composable
    fun painterResource(@DrawableRes id: Int): Painter = androidx.compose.ui.res.painterResource(id)
}
