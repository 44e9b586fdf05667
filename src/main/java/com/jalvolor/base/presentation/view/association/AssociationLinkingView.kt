/*
 * Shows one linked entity as a row with a tinted leading icon, a label and an unlink control,
 * switching between a bound look and an empty look. bindModel fills the label; for archived
 * entities when the remote flag is on, it shortens the name by measuring it so that a suffix stays
 * visible. Measuring needs a laid-out width, so it may be retried by posting to the view, with the
 * handle kept in pendingTruncation. Tapping unlink calls unlinkListener and then the overridable
 * setupEmptyState.
 */
package com.jalvolor.base.presentation.view.association

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.viewbinding.ImageSectionBinding
import di.DiLazyFactory
import app.linkedentity.LinkedEntityUiModel
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import remoteconfig.RemoteConfig
import app.resources3.ResourceIds
import app.theme.ColorRes
import theme.resolveColor
import visibility.hide
import visibility.show

/**
 * Base view that shows a linked entity with a leading icon and an unlink action.
 */
abstract class AssociationLinkingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), DIAware {

    /**
     * Supplies the container that the instance() delegate on remoteConfig resolves from.
     */
    override val di: DI by DiLazyFactory.forContext(context)

    val remoteConfig: RemoteConfig by instance()

    val binding: ImageSectionBinding =
        ImageSectionBinding.inflate(LayoutInflater.from(context), this, true).apply {
            // Every tap goes through onUnlinkClicked, so the row switches to its empty look even
            // when no listener is set.
            unlinkLayout.setOnClickListener { onUnlinkClicked(it) }
        }

    var unlinkListener: (() -> Unit)? = null

    /**
     * Handle of the posted retry, kept so that bindModel can cancel it before a stale name
     * overwrites newer text.
     */
    private var pendingTruncation: Runnable? = null

    private fun onUnlinkClicked(view: View) {
        unlinkListener?.invoke()
        // Runs after the listener; because it is open, the subclass override runs and picks its
        // own empty text and icon.
        setupEmptyState()
    }

    // Shortens the text so that the ellipsis and the suffix fit into the view's width
    private fun setTruncatedText(textView: TextView, originalText: String, suffix: String) {
        val textPaint = textView.paint
        val availableWidth = textView.width - textView.paddingLeft - textView.paddingRight
        // If the width is still zero when the retry runs, it posts again, so retries repeat until
        // layout gives a width.
        if (availableWidth <= 0) {
            // The view has no width yet, so try again once it is laid out
            val retry = Runnable { truncateTextLater(textView, originalText, suffix) }
            pendingTruncation = retry
            textView.post(retry)
            return
        }

        val suffixWidth = textPaint.measureText(suffix)
        val ellipsisWidth = textPaint.measureText("\u2026 ")
        // Example: with 200 px available, a 40 px suffix and a 10 px ellipsis, 150 px are left for
        // the name.
        val spaceForText = availableWidth - suffixWidth - ellipsisWidth

        var endIndex = originalText.length
        // Drops one character at a time from the end until the prefix fits; if nothing fits,
        // endIndex reaches 0 and only the ellipsis and suffix remain.
        while (endIndex > 0) {
            val possibleText = originalText.substring(0, endIndex)
            val textWidth = textPaint.measureText(possibleText)
            if (textWidth <= spaceForText) {
                break
            }
            endIndex--
        }

        val truncatedName = if (endIndex < originalText.length) {
            // Truncate the text and add ellipsis
            val textPart = originalText.substring(0, endIndex)
            "${textPart}\u2026 $suffix"
        } else {
            // No truncation needed, just add suffix
            "$originalText $suffix"
        }
        textView.text = truncatedName
    }

    private fun truncateTextLater(view: TextView, originalText: String, suffix: String) {
        setTruncatedText(view, originalText, suffix)
    }

    open fun bindModel(model: LinkedEntityUiModel) {
        // Cancels a retry left from an earlier bind so that it cannot replace this model's text
        // later.
        pendingTruncation?.let { binding.associationText.removeCallbacks(it) }
        pendingTruncation = null
        val entityName = model.name
        if (!entityName.isNullOrEmpty()) {
            // The manual path runs only when the remote flag is on and the entity is archived.
            val isArchiveEnabled = remoteConfig.isEnabled("android_archived_enabled") && model.isArchived
            binding.associationText.text = model.name
            if (isArchiveEnabled) {
                // The text is shortened by hand so that the suffix stays visible
                binding.associationText.ellipsize = null
                // If the view has no width yet, the plain name set above stays until the posted
                // retry runs.
                setTruncatedText(binding.associationText, entityName, context.getString(ResourceIds.moreSuffix))
            } else {
                binding.associationText.ellipsize = TextUtils.TruncateAt.END
                binding.associationText.text = entityName
            }
        } else {
            // A null or empty name shows a placeholder, and the unlink control is still shown.
            binding.associationText.text = context.getString(ResourceIds.noNameText)
        }
        binding.associationText.setTextColor(context.resolveColor(ColorRes.primaryText))
        binding.leadingImage.setColorFilter(context.resolveColor(ColorRes.linkIconTint))
        binding.unlinkLayout.show()
    }

    open fun setupEmptyState(emptyText: Int? = null) {
        binding.unlinkLayout.hide()
        // With null, the current text is kept and only the colors switch to the empty look.
        if (emptyText != null) {
            binding.associationText.text = context.getString(emptyText)
        }
        binding.associationText.setTextColor(context.resolveColor(colorId = ColorRes.emptyText))
        binding.leadingImage.setColorFilter(context.resolveColor(colorId = ColorRes.defaultIconTint))
    }
}
