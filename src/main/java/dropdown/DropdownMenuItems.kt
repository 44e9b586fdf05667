package dropdown

/** The choices of a dropdown (string resource ids) and [itemId], the place of the one currently chosen. */
data class DropdownMenuItems(
    val items: List<Int>,
    val itemId: Int? = null,
)
