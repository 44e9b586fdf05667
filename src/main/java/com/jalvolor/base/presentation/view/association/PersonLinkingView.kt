/*
 * Shows a linked person in the shared base row, with a person icon in the default tint set at
 * construction. Its empty state always uses the person placeholder and ignores any text passed in.
 */
package com.jalvolor.base.presentation.view.association

import android.content.Context
import android.util.AttributeSet
import app.resources3.ResourceIds
import app.theme.ColorRes
import app.theme.Icons
import theme.resolveColor

class PersonLinkingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AssociationLinkingView(context, attrs, defStyleAttr) {
    init {
        binding.leadingImage.setImageResource(Icons.personIcon)
        binding.leadingImage.setColorFilter(context.resolveColor(ColorRes.defaultIconTint))
    }

    override fun setupEmptyState(emptyText: Int?) {
        super.setupEmptyState(ResourceIds.emptyPersonText)
    }
}
