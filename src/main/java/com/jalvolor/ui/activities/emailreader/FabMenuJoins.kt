package com.jalvolor.ui.activities.emailreader

import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import app.ui.binding.FloatingButtonsBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton

// FabWithOverlayMenu's names for the views of its layout (floating_buttons): the close button over
// the add button, the dimmed background, and the scrolling column of menu items.
val FloatingButtonsBinding.close: FloatingActionButton get() = secondaryButton
val FloatingButtonsBinding.backgroundView: View get() = divider
val FloatingButtonsBinding.itemContainer: LinearLayout get() = linearContainer
val FloatingButtonsBinding.itemContainerScrollview: ScrollView get() = scrollView
