package bottomtab

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.router.screen.Screen
import app.theme.Icons
import com.jalvolor.R

/** The tabs of the main shell's bottom bar, in their order, with the destination each opens. */
enum class BottomTab(val screen: Screen.TabScreen, @DrawableRes val iconRes: Int, @StringRes val contentDescriptionRes: Int) {
    FOCUS(Screen.Focus, Icons.bulb, R.string.tab_focus),
    ACTIVITY(Screen.ActivityList, Icons.calendar, R.string.tab_activities),
    CONTACTS(Screen.ContactsList, Icons.people, R.string.tab_contacts),
    PIPELINE(Screen.Pipeline, Icons.pipelineIcon, R.string.tab_pipeline),
    MORE(Screen.MoreScreen, Icons.ic_more, R.string.tab_more),
}

/** The tabs the bar shows and the one shown as selected (none when null). */
data class BottomTabState(val selected: BottomTab?, val tabs: List<BottomTab>)
