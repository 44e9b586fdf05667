package theme

import androidx.annotation.StyleRes
import com.jalvolor.R

/** Text appearances of the nearby map's grouped-marker counts. */
object ThemeColors {
    @StyleRes @JvmField val badgeText: Int = R.style.NearbyBadgeText
    @StyleRes @JvmField val badgeTextLarge: Int = R.style.NearbyBadgeTextLarge
}
