/*
 * Paints what sits behind a thread row while it is swiped: a colored strip sized to the swipe
 * distance and one icon. A leftward swipe shows the archive icon, or the unarchive icon when
 * unarchievable is true; a rightward swipe shows the link icon, or an unlink icon when the thread
 * has a lead or deal. The strip's color changes from the idle color to the action color once the
 * swipe passes backgroundFactor.
 */
package com.jalvolor.ui.activities.emailreader.ui.threads

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.email.EmailThread
import app.theme.ColorRes
import app.theme.Icons
import app.theme.resolveIntAttr

class SwipeActionDrawer {
    companion object {

        fun draw(
            context: Context,
            itemView: View,
            c: Canvas,
            dX: Float,
            resources: Resources,
            backgroundFactor: Float,
            unarchievable: Boolean?,
            emailThread: EmailThread?
        ) {
            val background = ColorDrawable(context.resolveIntAttr(ColorRes.SWIPE_BACKGROUND))
            var deleteIcon = VectorDrawableCompat.create(resources, Icons.ARCHIVE, null) as Drawable
            val resurrectIcon = VectorDrawableCompat.create(resources, Icons.UNARCHIVE, null) as Drawable
            val unlinkDealIcon = VectorDrawableCompat.create(resources, Icons.UNLINK_DEAL, null) as Drawable
            var linkIcon = VectorDrawableCompat.create(resources, Icons.LINK, null) as Drawable
            val unlinkLeadIcon = VectorDrawableCompat.create(resources, Icons.UNLINK_LEAD, null) as Drawable
            val iconTintColor = context.resolveIntAttr(ColorRes.SWIPE_ICON_TINT)

            // Icons are treated as squares sized by the archive icon's width and centered
            // vertically, with a side inset equal to the vertical gap. For a 72-pixel row and a
            // 24-pixel icon, the margin is 24 and the icon spans from 24 to 48 below the row's
            // top.
            val itemHeight = itemView.bottom - itemView.top
            val intrinsicWidth = deleteIcon.intrinsicWidth
            val intrinsicHeight = intrinsicWidth
            val iconMargin = (itemHeight - intrinsicHeight) / 2
            val iconTop = itemView.top + (itemHeight - intrinsicHeight) / 2
            val iconBottom = iconTop + intrinsicHeight
            // A null thread counts as linked to nothing and gets the plain link icon.
            val hasNoLinkedDealNorLead = (emailThread?.dealId == null && emailThread?.leadId == null)

            // With backgroundFactor 100, a dX of -60 stays idle, -120 gives the archive color and
            // 150 the link color.
            val bgColorResourceString: Int = when {
                dX <= -backgroundFactor -> ColorRes.SWIPE_ARCHIVE_BACKGROUND
                dX >= backgroundFactor -> ColorRes.SWIPE_LINK_BACKGROUND
                else -> ColorRes.SWIPE_IDLE_BACKGROUND
            }
            background.color = context.resolveIntAttr(bgColorResourceString)

            // The strip runs from the row's right edge inward by the swipe distance; a dX of
            // exactly 0 draws nothing.
            if (dX < 0) { // Swiping from right to left - delete the thread/archive
                background.setBounds(
                    itemView.right + dX.toInt(),
                    itemView.top,
                    itemView.right,
                    itemView.bottom
                )
                background.draw(c)

                val deleteIconLeft = (itemView.right - iconMargin - intrinsicWidth)
                val deleteIconRight = itemView.right - iconMargin

                if (unarchievable == true) { // undo deletion
                    deleteIcon = resurrectIcon
                }

                deleteIcon.setTint(iconTintColor)
                deleteIcon.setBounds(deleteIconLeft, iconTop, deleteIconRight, iconBottom)
                deleteIcon.draw(c)
            } else if (dX > 0) { // Swiping from left to right - link/unlink to deal or lead
                background.setBounds(itemView.left, itemView.top, itemView.left + dX.toInt(), itemView.bottom)
                background.draw(c)

                val linkDealIconLeft = (itemView.left + iconMargin)
                val linkDealIconRight = (itemView.left + iconMargin + intrinsicWidth)

                if (!hasNoLinkedDealNorLead) { // unlink deal or lead
                    // A lead wins over a deal when both are set.
                    linkIcon = if (emailThread?.leadId != null) {
                        unlinkLeadIcon
                    } else {
                        unlinkDealIcon
                    }
                }

                linkIcon.setTint(iconTintColor)
                linkIcon.setBounds(linkDealIconLeft, iconTop, linkDealIconRight, iconBottom)
                linkIcon.draw(c)
            }
        }
    }
}
