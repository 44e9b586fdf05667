/*
 * Binds one selectable contact row in a RecyclerView. The checkbox mirrors the contact's selection
 * flag, and the name and optional organization are shown with search-term highlighting. Glide
 * loads the photo as a circle, with a drawn initial as placeholder. Taps report the contact id to
 * the listener and flip the checkbox locally.
 */
package com.jalvolor.commonfeatures.importcontacts

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jalvolor.models.SearchConstraint
import com.jalvolor.util.TextHelper
import app.viewbinding.ImageCheckRowBinding
import app.filters.ImportContactsModel
import app.theme.ColorRes
import app.theme.CommonDimens
import androidx.core.content.ContextCompat

internal class ImportContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val binding: ImageCheckRowBinding = ImageCheckRowBinding.bind(itemView)

    private fun handleItemClick(
        listener: ContactClickListener,
        importContact: ImportContactsModel,
        holder: ImportContactViewHolder,
        view: View
    ) {
        // Only the checkbox view is toggled here. The next bind resets it from isSelected, so the
        // listener side has to update the model for the change to last.
        listener.onContactClicked(importContact.id)
        holder.binding.checkBox.toggle()
    }

    /**
     * Fills a size-by-size bitmap with a circle in the secondary background color and centers the
     * initials on it in 20sp primary-text color, matching the circle-cropped photo it stands in
     * for.
     */
    private fun createInitialsDrawable(size: Int, initials: String): Drawable {
        val bgColor = ContextCompat.getColor(itemView.context, ColorRes.color_secondary_background)
        val textColor = ContextCompat.getColor(itemView.context, ColorRes.color_primary_text)

        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val radius = size / 2f

        val bgPaint = Paint().apply {
            color = bgColor
        }

        canvas.drawCircle(radius, radius, radius, bgPaint)

        val textPaint = Paint().apply {
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                20f,
                itemView.context.resources.displayMetrics
            )
            color = textColor
            textAlign = Paint.Align.CENTER
        }

        val xPos = radius
        // Ascent is negative and descent positive, so subtracting half their sum lowers the
        // baseline until the glyphs are centered. For example, radius 40, ascent -20 and descent 5
        // give 40 + 7.5 = 47.5.
        val yPos = radius - (textPaint.descent() + textPaint.ascent()) / 2f

        canvas.drawText(initials, xPos, yPos, textPaint)

        return BitmapDrawable(itemView.resources, bitmap)
    }

    fun bind(
        importContact: ImportContactsModel,
        listener: ContactClickListener,
        searchConstraint: SearchConstraint
    ) {
        binding.checkBox.isChecked = importContact.isSelected

        // Null and empty organization names both hide the line, so rows without a company show
        // only the name.
        binding.titleText.isGone = importContact.organizationName.isNullOrEmpty()

        // Set primary row with name
        binding.subtitleText.text = importContact.name

        // Set second row - organization
        binding.titleText.text = importContact.organizationName

        // highlight name/organization name based on active filter
        TextHelper.highlightTextView(binding.subtitleText, searchConstraint)
        TextHelper.highlightTextView(binding.titleText, searchConstraint)

        val size = itemView.resources.getDimensionPixelSize(CommonDimens.view_dimens_small)

        Glide.with(itemView.context)
            .load(importContact.imageUri)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(
                createInitialsDrawable(
                    size = size,
                    initials = importContact.name.first().uppercaseChar().toString()
                )
            )
            .dontAnimate()
            .circleCrop()
            .into(binding.iconImage)

        // A new listener is set on every bind and replaces the old one, so a recycled view reports
        // the contact it currently shows.
        itemView.setOnClickListener { view ->
            handleItemClick(
                listener = listener,
                importContact = importContact,
                holder = this,
                view = view
            )
        }
    }
}
