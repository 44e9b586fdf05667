/*
 * Hosts the Compose address editor inside a classic view hierarchy. setup must supply the view
 * model before Content first runs.
 */
package com.jalvolor.base.presentation.view.googleplaces

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView

class GooglePlacesEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AbstractComposeView(context, attrs, defStyle) {

  /**
   * Reading this before setup throws, because it is lateinit and Content reads it.
   */
  lateinit var placesViewModel: PlacesSearchViewModel

  @Composable
  override fun Content() {
    return GooglePlacesAddressEdit(
        viewModel = placesViewModel
    )
  }

  fun setup(viewModel: PlacesSearchViewModel) {
    this.placesViewModel = viewModel
  }
}
