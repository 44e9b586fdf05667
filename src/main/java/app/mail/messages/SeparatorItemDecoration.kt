/*
 * Draws separator lines over the message list after its rows are drawn. Each visible child gets a
 * line above its top: an edge line for collapsed rows and for the first row, and a middle line
 * otherwise. The line is offset upward by the child's top margin. The last adapter row also gets
 * an edge line drawn inside its own bottom. Lines span the list width minus horizontal padding,
 * and nothing is drawn unless the adapter is a MessageListAdapter.
 */
package app.mail.messages

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util2.NotificationIcons
import com.jalvolor.ui.activities.emailreader.ui.messages.list.viewholders.EmailMessageViewHolder
import com.jalvolor.ui.activities.emailreader.ui.messages.list.viewholders.MessageViewHolder

class SeparatorItemDecoration : RecyclerView.ItemDecoration() {

   private fun loadDrawable(
      context: Context,
      @DrawableRes drawableResId: Int
   ): Drawable? {
      return ContextCompat.getDrawable(context, drawableResId)
   }

   override fun onDrawOver(
      canvas: Canvas,
      parent: RecyclerView,
      state: RecyclerView.State
   ) {
      val paddingLeft = parent.paddingLeft
      val paddingRight = parent.width - parent.paddingRight
      val childCount = parent.childCount

      if (childCount > 0) {
         for (i in 0 until childCount) {
            // This returns from the whole draw, not just from this child, when the adapter is
            // missing or of another type.
            val adapter = parent.adapter as? MessageListAdapter ?: return
            val child = parent.getChildAt(i)
            val viewHolder = parent.getChildViewHolder(child)
            val position = parent.getChildAdapterPosition(child)

            val drawableResId = if (viewHolder is MessageViewHolder || position == 0) {
               // top line
               NotificationIcons.separatorEdge
            } else {
               // in-between line
               NotificationIcons.separatorMiddle
            }

            val drawable = loadDrawable(parent.context, drawableResId)
            val params = child.layoutParams as RecyclerView.LayoutParams
            var topMargin = params.topMargin

            // no top spacing for an expanded message in the first position
            if (position == 0 && viewHolder is EmailMessageViewHolder) {
               // Only the drawing uses this; the child's layout params are left as they are, so
               // the line is drawn at the child's own top.
               topMargin = 0
            }

            // Example: a child top of 120 with a 16 top margin starts the line at 104, in the gap
            // above the child; a missing drawable gives zero height and draws nothing.
            val top = child.top - topMargin
            val bottom = top + (drawable?.intrinsicHeight ?: 0)

            drawable?.setBounds(paddingLeft, top, paddingRight, bottom)
            drawable?.draw(canvas)

            if (adapter.isLastPosition(position)) {
               // bottom line
               val afterChildDrawable = loadDrawable(child.context, NotificationIcons.separatorEdge)
               // The line's bottom edge meets the child's bottom. For example, a bottom of 500 and
               // a height of 2 give bounds from 498 to 500, over the last row's own content.
               val afterChildTop = child.bottom - (afterChildDrawable?.intrinsicHeight ?: 0)
               val afterChildBottom = afterChildTop + (afterChildDrawable?.intrinsicHeight ?: 0)

               afterChildDrawable?.setBounds(paddingLeft, afterChildTop, paddingRight, afterChildBottom)
               afterChildDrawable?.draw(canvas)
            }
         }
      }
   }
}
