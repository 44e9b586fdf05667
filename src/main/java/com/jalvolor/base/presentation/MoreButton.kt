package com.jalvolor.base.presentation

import analytics3.CrashReporter
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.theme.ColorRes
import app.theme.CommonDimens
import app.theme.resolveColorAttr
import app.util2.AppDimens
import app.util2.AppStyles
import app.util2.CustomFieldsAttrs
import app.viewbinding.SettingsItemBinding
import com.jalvolor.util.setVisibleOrGone

class MoreButton(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    /**
     * Declared before init, so it is already inflated and attached when applyAttributes runs.
     */
    val binding = SettingsItemBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {

        val styledAttrs = context.obtainStyledAttributes(attrs, CustomFieldsAttrs.MoreButtonStyleable)

        // 0 means no icon: the icon view stays hidden and no image is set.
        val iconResId = styledAttrs.getResourceId(CustomFieldsAttrs.iconAttr, 0)
        val tintIcon = styledAttrs.getBoolean(CustomFieldsAttrs.tintIcon, false)
        val title = styledAttrs.getString(CustomFieldsAttrs.titleAttr)
        val subtitle = styledAttrs.getString(CustomFieldsAttrs.subtitleAttr)
        val showSwitch = styledAttrs.getBoolean(CustomFieldsAttrs.showSwitch, false)
        val addPadding = styledAttrs.getBoolean(CustomFieldsAttrs.addPadding, false)
        // The separator is shown by default; the switch and padding are off unless set.
        val showSeparator = styledAttrs.getBoolean(CustomFieldsAttrs.showSeparator, true)
        val minHeight = styledAttrs.getDimension(
            CustomFieldsAttrs.minHeight,
            resources.getDimension(AppDimens.defaultMinHeight)
        )
        val textAppearance = styledAttrs.getResourceId(
            CustomFieldsAttrs.textAppearance,
            AppStyles.defaultTextAppearance
        )
        // Every attribute is read before this point; the TypedArray must not be used after
        // recycle.
        styledAttrs.recycle()

        binding.iconImage.setVisibleOrGone(iconResId > 0)
        binding.toggleSwitch.setVisibleOrGone(showSwitch)
        binding.divider.setVisibleOrGone(showSeparator)
        // toInt truncates the dimension, e.g. 47.9 becomes 47 pixels.
        binding.contentLayout.minHeight = minHeight.toInt()

        if (iconResId > 0) {
            binding.iconImage.setImageResource(iconResId)

            // tintIcon has no effect when no icon is given.
            if (tintIcon) {
                binding.iconImage.setColorFilter(
                    context.resolveColorAttr(ColorRes.iconTint)
                )
            }
        }

        if (addPadding) {
            // The same pixel padding is applied to all four sides.
            val padding = resources.getDimensionPixelSize(CommonDimens.contentPadding)
            binding.actionLayout.setPadding(
                padding,
                padding,
                padding,
                padding,
            )
        }

        // The appearance is set before the text; setTitle then hides the title if the text is null
        // or empty.
        binding.titleText.setTextAppearance(textAppearance)
        setTitle(title)
        setSubtitle(subtitle)
    }

    /**
     * Set the checked state of the switch
     *
     * @param isChecked true to check the switch, false to uncheck it
     */
    fun setChecked(isChecked: Boolean) {
        binding.toggleSwitch.setChecked(isChecked)
    }

    /**
     * Set the drawable for the icon
     *
     * @param drawable Drawable
     */
    fun setImageDrawable(drawable: Drawable?) {
        binding.iconImage.setImageDrawable(drawable)
    }

    /**
     * Set the label text; the label is hidden when the text is empty
     *
     * @param labelText The text to set
     */
    fun setLabel(labelText: String?) {
        binding.valueText.setText(labelText)
        // Null and empty strings both hide the label.
        binding.valueText.setVisibleOrGone(!TextUtils.isEmpty(labelText))
    }

    /**
     * Loading state with [ProgressBar]
     */
    fun setLoading(isLoading: Boolean) {
        // Disables the container itself while the progress bar is shown.
        setEnabled(!isLoading)
        binding.loadingIndicator.setVisibleOrGone(isLoading)
    }

    /**
     * Set the checked change listener for the switch
     *
     * @param listener Listener for the switch
     */
    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        binding.toggleSwitch.setOnCheckedChangeListener(listener)
    }

    /**
     * Set the subtitle text; the subtitle is hidden when the text is empty
     *
     * @param subtitle Subtitle text
     */
    fun setSubtitle(subtitle: String?) {
        binding.descriptionText.setText(subtitle)
        binding.descriptionText.setVisibleOrGone(!TextUtils.isEmpty(subtitle))
    }

    /**
     * Set the color of the subtitle text
     *
     * @param error True if text is an error so it needs to have an error color set
     */
    fun setSubtitleError(error: Boolean) {
        // getColor throws Resources.NotFoundException for a missing id; the error is logged and
        // black is used instead.
        try {
            val color = ContextCompat.getColor(
                context,
                if (error) ColorRes.textError else ColorRes.textPrimary
            )
            binding.descriptionText.setTextColor(color)
        } catch (exception: Resources.NotFoundException) {
            CrashReporter.logError(exception)

            // Fall back to black when the color can't be resolved
            binding.descriptionText.setTextColor(Color.BLACK)
        }
    }

    /**
     * Set the title text; the title is hidden when the text is empty
     *
     * @param title Title
     */
    fun setTitle(title: String?) {
        binding.titleText.setText(title)
        binding.titleText.setVisibleOrGone(!TextUtils.isEmpty(title))
    }
}
