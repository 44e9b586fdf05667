package dropdown

import androidx.annotation.StringRes

/** The choices of a dropdown (string resource ids) and [itemId], the one currently chosen. */
data class DropdownMenuItems(
    val items: List<Int>,
    @StringRes val itemId: Int? = null,
)
