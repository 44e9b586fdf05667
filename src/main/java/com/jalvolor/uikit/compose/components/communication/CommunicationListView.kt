/*
 * Embeds the Compose CommunicationList in a FrameLayout for View-based layouts. Each bindItems
 * call replaces the current children with a new ComposeView. That view's content applies the given
 * theme and passes the arguments through, converting the label array to a list.
 */
package com.jalvolor.uikit.compose.components.communication

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import model.communication.CommunicationMedium
import theme2.JalvolorTheme
import theme2.ThemeSpec

/**
 * A specialised view of the arbitrary list of "communication items".
 */
class CommunicationListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    fun bindItems(
        items: List<CommunicationMedium>,
        communicationListener: CommunicationListener?,
        isPhone: Boolean,
        labelSpinnerData: Array<String>?,
        theme: ThemeSpec,
        isImportant: Boolean,
        isRequired: Boolean,
        requiredWarning: Boolean,
        canEdit: Boolean,
    ) {
        // Clearing first keeps a single ComposeView child; without it, repeated binds would stack
        // lists. A fresh view also means remembered state, such as a pending focus move, starts
        // over on each bind.
        removeAllViews()

        val composeView = ComposeView(context)
        composeView.setContent {

            JalvolorTheme(theme) {
                // A null label array stays null, and a non-null one is copied into a list.
                CommunicationList(
                    items,
                    communicationListener,
                    isPhone,
                    labelSpinnerData?.toList(),
                    isImportant,
                    isRequired,
                    requiredWarning,
                    canEdit,
                )
            }
        }
        addView(composeView)
    }
}
