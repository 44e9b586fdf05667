/*
 * Shows a list of communication items inside a LinearLayout that inflates and attaches its own
 * binding. Each setItems call rebuilds the rows in itemsHolder, binding one CommunicationItemView
 * per item. The show-more button sends the showMore flag to the listener and sets the clicked
 * flag, so any later setItems call moves focus to the last row.
 */
package com.jalvolor.base.presentation.view.communication

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import model.CommunicationItem
import com.jalvolor.uikit.compose.components.communication.CommunicationItemListener
import databinding.CommunicationViewBinding

public class CommunicationView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defaultStyle: Int = 0,
) : LinearLayout(context, attributeSet, defaultStyle) {

    private var clicked = false
    /**
     * Inflated with attachToRoot set to true, so the layout's views become children of this view.
     */
    private val binding = CommunicationViewBinding.inflate(LayoutInflater.from(context), this, true)

    public fun setItems(
        items: List<CommunicationItem>,
        listener: CommunicationItemListener?,
        showMore: Boolean,
        showDivider: Boolean,
    ) {
        with(binding) {
            // Clears the old rows so that repeated calls replace the list instead of adding to it.
            itemsHolder.removeAllViews()
            items.forEach {
                // isFirst reads childCount before addView, so only the first item gets true; for
                // three items the counts are 0, 1 and 2.
                val itemView =
                    CommunicationItemView(context).bind(
                        item = it,
                        isFirst = itemsHolder.childCount == 0,
                        listener = listener,
                        showDivider = showDivider,
                    )
                // After addView, childCount equals items.size only on the final pass, which is how
                // the check below finds the last row.
                itemsHolder.addView(itemView.rootView)
                // Keep focus on the last item once the list has been expanded by the user
                if (itemsHolder.childCount == items.size && this@CommunicationView.clicked) {
                    itemView.requestFocus()
                }
            }
            // Set again on each call so the click passes on the latest listener and showMore
            // values.
            showMoreButton.setOnClickListener {
                onButtonClicked(listener, showMore, it)
            }
        }
    }

    private fun onButtonClicked(listener: CommunicationItemListener?, showMore: Boolean, view: View) {
        // Never reset, so every setItems call after the first click moves focus.
        clicked = true
        listener?.onMoreClicked(showMore)
    }
}
