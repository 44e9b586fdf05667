package cells

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable

/**
 * A title above a value that opens a bottom sheet on tap, in the form the detail screens call it
 * ([EditRowWithBottomSheetView]); paddings are in dp.
 */
@Composable
fun EditRowWithBottomSheet(
    title: String,
    value: String,
    paddingStart: Int,
    iconSpacing: Int = 0,
    @DrawableRes icon: Int? = null,
    enabled: Boolean = true,
    onClick: (() -> Unit)? = null,
) = EditRowWithBottomSheetView(
    title = title,
    value = value,
    startPadding = paddingStart,
    spacing = iconSpacing,
    iconRes = icon,
    enabled = enabled,
    onClick = onClick,
)

/** The same row under the name the deal editor's visible-to row (DealVisibleTo) calls it by. */
@Composable
fun editRowWithBottomSheet(
    title: String,
    value: String,
    paddingStart: Int,
    iconSpacing: Int,
    @DrawableRes icon: Int?,
    enabled: Boolean,
    onClick: () -> Unit,
) = EditRowWithBottomSheet(title, value, paddingStart, iconSpacing, icon, enabled, onClick)
