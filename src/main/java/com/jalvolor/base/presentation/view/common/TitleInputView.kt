/*
 * A title row with an icon and a text field. The user's edits are published through currentTitle,
 * while titles set from code are shown without being published. The hint, icon and icon colour can
 * come from XML attributes. setEditPermissions switches the text, background and icon colours
 * between an editable and a read-only look.
 */
package com.jalvolor.base.presentation.view.common

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import app.theme.ColorRes
import theme.resolveIntAttr
import app.util2.CustomFieldsAttrs
import app.viewbinding.TextInputRowBinding
import views.showIf

class TitleInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    val binding: TextInputRowBinding =
        TextInputRowBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Never updated by setTitle, so observers see only what the user typed.
     */
    val currentTitle = MutableLiveData<String>()

    // False while the title is set from code, so that change is not published
    private var userTyping = true

    init {
        binding.titleInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Typing "Ab" one key at a time publishes "A" and then "Ab".
                if (userTyping) {
                    currentTitle.value = s.toString()
                } else {
                    // Text set from code leaves the cursor at the end. The flag is then re-armed
                    // so the next edit is published again.
                    binding.titleInput.text?.let {
                        binding.titleInput.setSelection(it.length)
                    }
                    userTyping = true
                }
            }
        })

        attrs?.let {

            val typedArray = context.obtainStyledAttributes(attrs, CustomFieldsAttrs.titleInputView)

            // -1 marks a missing attribute, so the hint is applied only when the XML gives one.
            typedArray.getResourceId(
                CustomFieldsAttrs.titleInputViewHint,
                -1
            ).takeIf { it != -1 }?.let { binding.inputLayout.setHint(it) }

            binding.iconImage.setImageResource(
                typedArray.getResourceId(
                    CustomFieldsAttrs.titleInputViewIcon,
                    -1
                )
            )
            binding.iconImage.setColorFilter(
                typedArray.getColor(
                    CustomFieldsAttrs.titleInputViewIconColor,
                    -16777216
                )
            )

            // The TypedArray is returned here and must not be read after this point.
            typedArray.recycle()
        }
    }

    /**
     * The icon tint set here replaces the one taken from the XML attribute.
     */
    fun setEditPermissions(canEdit: Boolean) {
        binding.titleInput.showIf(canEdit)

        binding.titleInput.setTextColor(
            if (canEdit) context.resolveIntAttr(
                ColorRes.editableTextColor
            ) else {
                context.resolveIntAttr(ColorRes.readOnlyTextColor)
            }
        )

        binding.titleInput.setBackgroundColor(
            if (canEdit) context.resolveIntAttr(
                ColorRes.editableBackgroundColor
            ) else {
                context.resolveIntAttr(ColorRes.readOnlyBackgroundColor)
            }
        )

        binding.iconImage.setColorFilter(
            if (canEdit) context.resolveIntAttr(
                ColorRes.editableIconColor
            ) else {
                context.resolveIntAttr(ColorRes.readOnlyIconColor)
            }
        )
    }

    fun setHint(hint: String?) {
        // A null or empty hint keeps the current one, such as a hint set from XML.
        if (!hint.isNullOrEmpty()) {
            binding.inputLayout.hint = hint
        }
    }

    fun setTitle(title: String?) {
        // Cleared before setText because the watcher runs inside setText. Clearing it afterwards
        // would publish the code-set title as a user edit.
        userTyping = false
        binding.titleInput.setText(title)
    }
}
