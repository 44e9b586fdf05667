/*
 * Renders map marker bitmaps and caches them, so each variant is drawn once per factory instance.
 * The four circle markers are drawn straight from drawable resources into ARGB_8888 bitmaps. They
 * are kept in two SparseArrays, one per selection state, keyed by the enum position. Count badges
 * are rendered by one shared IconGenerator, which is reconfigured with background, padding and
 * text appearance before each render, and are cached by item count, again split by selection
 * state.
 */
package map.markers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.SparseArray
import androidx.core.content.ContextCompat
import com.google.maps.android.ui.IconGenerator
import app.resources3.ResourceIds
import theme.ThemeColors
import app.util2.AppDimens
import app.util2.NotificationIcons

class BadgeIconFactory(private val context: Context) {
    /**
     * This renderer is shared and mutable: every count badge reconfigures it, so its settings are
     * those of whichever badge was made last.
     */
    private val iconMaker = IconGenerator(context)

    // Cache for common circle icons
    private val selectedCircleIcons = SparseArray<Bitmap>(4)
    private val unselectedCircleIcons = SparseArray<Bitmap>(4)

    /**
     * These caches have no size limit and keep one bitmap for every distinct item count seen, per
     * selection state.
     */
    private val selectedAggregatedIcons = SparseArray<Bitmap>()
    private val unselectedAggregatedIcons = SparseArray<Bitmap>()

    fun getNoCircleIcon(isSelected: Boolean): Bitmap =
        getCachedIcon(CircleIconType.NO_CIRCLE, isSelected)

    fun getGreenCircleIcon(isSelected: Boolean): Bitmap =
        getCachedIcon(CircleIconType.GREEN_CIRCLE, isSelected)

    fun getRedCircleIcon(isSelected: Boolean): Bitmap =
        getCachedIcon(CircleIconType.RED_CIRCLE, isSelected)

    fun getGreyCircleIcon(isSelected: Boolean): Bitmap =
        getCachedIcon(CircleIconType.GREY_CIRCLE, isSelected)

    /**
     * On a miss, createAggregatedIcon both builds and stores the bitmap, so the next call with the
     * same count and state returns the cached instance.
     */
    fun getAggregatedIcon(itemCount: Int, isSelected: Boolean): Bitmap {
        val cache = if (isSelected) selectedAggregatedIcons else unselectedAggregatedIcons
        return cache.get(itemCount) ?: createAggregatedIcon(itemCount, isSelected)
    }

    private fun createAggregatedIcon(itemCount: Int, isSelected: Boolean): Bitmap {
        // Must run before iconMaker.makeIcon, because it configures the same iconMaker instance that makeIcon is
        // then called on.
        configureIconLayout(itemCount, isSelected)

        // Counts of 100 and more show the overflow string instead of the number, yet the layout
        // set above was still chosen from the digit count.
        val text = if (itemCount < 100) {
            itemCount.toString()
        } else {
            context.resources.getString(ResourceIds.aggregatedCountOverflow)
        }

        val icon = iconMaker.makeIcon(text)

        // Cache the icon
        if (isSelected) {
            selectedAggregatedIcons.put(itemCount, icon)
        } else {
            unselectedAggregatedIcons.put(itemCount, icon)
        }

        return icon
    }

    /**
     * Chooses the layout by the digit count of itemCount. A count of 7 gets the one-digit padding
     * with the normal size and colour. A count of 150 gets the three-digit padding and size with
     * badgeTextLarge. A count of 1500 has four digits, so its padding is 0 with the normal size
     * and colour.
     */
    private fun configureIconLayout(itemCount: Int, isSelected: Boolean) {
        val circleIcon = loadIconDrawable(CircleIconType.AGGREGATED, isSelected)

        val itemCountText = itemCount.toString()
        val padding = when (itemCountText.length) {
            1 -> context.resources.getDimensionPixelSize(AppDimens.aggregatedPaddingOneDigit)
            2 -> context.resources.getDimensionPixelSize(AppDimens.aggregatedPaddingTwoDigits)
            3 -> context.resources.getDimensionPixelSize(AppDimens.aggregatedPaddingThreeDigits)
            else -> 0
        }
        val textSize = when (itemCountText.length) {
            3 -> context.resources.getDimensionPixelSize(AppDimens.aggregatedTextSizeThreeDigits)
            else -> context.resources.getDimensionPixelSize(AppDimens.aggregatedTextSize)
        }
        val textColor = when (itemCountText.length) {
            3 -> ThemeColors.badgeTextLarge
            else -> ThemeColors.badgeText
        }

        iconMaker.setBackground(circleIcon)
        // The arguments are left, top, right and bottom, so the textSize dimension is used as top
        // padding, and the right and bottom padding stay 0.
        iconMaker.setContentPadding(padding, textSize, 0, 0)
        iconMaker.setTextAppearance(textColor)
    }

    private fun getCachedIcon(type: CircleIconType, isSelected: Boolean): Bitmap {
        val cache = if (isSelected) selectedCircleIcons else unselectedCircleIcons
        return cache.get(type.position) ?: createIconBitmap(type, isSelected).also {
            cache.put(type.position, it)
        }
    }

    private fun createIconBitmap(type: CircleIconType, isSelected: Boolean): Bitmap {
        val drawable = loadIconDrawable(type, isSelected)

        // A null drawable gives a size of 0 by 0, for which Bitmap.createBitmap throws
        // IllegalArgumentException.
        val width = drawable?.intrinsicWidth ?: 0
        val height = drawable?.intrinsicHeight ?: 0

        return Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ARGB_8888
        ).also { bitmap ->
            val canvas = Canvas(bitmap)
            drawable?.setBounds(0, 0, canvas.width, canvas.height)
            drawable?.draw(canvas)
        }
    }

    /**
     * Picks the type's selected or unselected resource and loads it through ContextCompat, which
     * resolves it against the context's theme.
     */
    private fun loadIconDrawable(type: CircleIconType, isSelected: Boolean): Drawable? {
        val resourceId = if (isSelected) {
            type.selectedDrawableRes
        } else {
            type.unselectedDrawableRes
        }
        return ContextCompat.getDrawable(context, resourceId)
    }

    /**
     * position is the circle cache key, so it must stay distinct among the circle types, or they
     * would overwrite each other's cached bitmaps.
     */
    private enum class CircleIconType(
        val unselectedDrawableRes: Int,
        val selectedDrawableRes: Int,
        val position: Int
    ) {
        NO_CIRCLE(
            position = 0,
            unselectedDrawableRes = NotificationIcons.markerNoCircle,
            selectedDrawableRes = NotificationIcons.markerNoCircleSelected
        ),
        GREEN_CIRCLE(
            position = 1,
            unselectedDrawableRes = NotificationIcons.markerGreenCircle,
            selectedDrawableRes = NotificationIcons.markerGreenCircleSelected
        ),
        RED_CIRCLE(
            position = 2,
            unselectedDrawableRes = NotificationIcons.markerRedCircle,
            selectedDrawableRes = NotificationIcons.markerRedCircleSelected
        ),
        GREY_CIRCLE(
            position = 3,
            unselectedDrawableRes = NotificationIcons.markerGreyCircle,
            selectedDrawableRes = NotificationIcons.markerGreyCircleSelected
        ),
        AGGREGATED(
            position = 4,
            unselectedDrawableRes = NotificationIcons.markerAggregated,
            selectedDrawableRes = NotificationIcons.markerAggregatedSelected
        )
    }

    companion object
}
