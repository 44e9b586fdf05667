/*
 * Shows a linked sales item in the base row. It starts with the sales icon in the link tint, not
 * the default tint that the other subclasses use. Callers can switch between the primary and
 * alternate icons, and both keep the link tint.
 */
package com.jalvolor.base.presentation.view.association

import android.content.Context
import android.util.AttributeSet
import app.theme.ColorRes
import app.theme.Icons
import theme.resolveColor

class SalesLinkingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AssociationLinkingView(context, attrs, defStyleAttr) {
    init {
        binding.leadingImage.setImageResource(Icons.salesIcon)
        binding.leadingImage.setColorFilter(context.resolveColor(ColorRes.linkIconTint))
    }

    fun applyPrimaryIcon() {
        binding.leadingImage.setImageResource(Icons.salesIcon)
        binding.leadingImage.setColorFilter(context.resolveColor(ColorRes.linkIconTint))
    }

    fun applyAlternateIcon() {
        binding.leadingImage.setImageResource(Icons.salesAlternateIcon)
        binding.leadingImage.setColorFilter(context.resolveColor(ColorRes.linkIconTint))
    }

    override fun setupEmptyState(emptyText: Int?) {
        // The given text is passed on unchanged. The icon is then reset to the primary one in the
        // default tint, which undoes any alternate icon.
        super.setupEmptyState(emptyText)
        binding.leadingImage.setImageResource(Icons.salesIcon)
        binding.leadingImage.setColorFilter(context.resolveColor(ColorRes.defaultIconTint))
    }
}
