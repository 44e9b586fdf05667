/*
 * Binds a CustomField into a detail card row. A field with valueText shows title and value, with
 * an action icon for phone, address, person or organization types. A field without one shows
 * either a dashed read-only row or an input label that turns warning-coloured when required. bind
 * computes the required state, picks one of the two layouts, then sets tap and long-press
 * handlers. The constructor flags decide whether actions, editing and required marks apply.
 */
package app.customfields3

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import app.customfield2.GroupedItem
import app.customfield2.LeadCustomField
import app.customfields.CustomFieldListener
import app.resources3.ResourceIds
import app.theme.ColorRes
import app.theme.Icons
import app.theme.resolveColorAttr
import app.viewbinding.DetailCardBinding
import snackbar.SnackBarManager

internal class CustomFieldViewHolder(
    itemView: View,
    private val context: Context,
    private val enableEditing: Boolean,
    private val enableActions: Boolean,
    private val enableRequiredFields: Boolean,
    private val customFieldOnClickListener: CustomFieldListener
) : RecyclerView.ViewHolder(itemView) {

    private val binding = DetailCardBinding.bind(itemView)


    private fun setActionIcon(@DrawableRes res: Int) {
        binding.rightImage.setImageResource(res)
        binding.rightImage.visibility = View.VISIBLE
    }

    private fun bindReadOnlyField(customField: CustomField, isRequired: Boolean) {
        binding.secondText.visibility = View.VISIBLE
        binding.firstText.visibility = View.VISIBLE
        binding.leftImage.visibility = View.INVISIBLE
        binding.thirdText.visibility = View.INVISIBLE
        // The name is preferred, and the string resource is used only when name is null.
        val title = customField.name ?: customField.stringId?.let { context.getString(it) }
        val titleWithAsterisk = title + (if (isRequired) context.getString(ResourceIds.asterisk) else "")
        binding.secondText.text = titleWithAsterisk
        binding.firstText.text = customField.valueText

        // Without actions, the method returns before the right image or its listener is touched.
        if (!enableActions) return

        when (customField.fieldType) {
            CustomFieldType.PHONE -> setActionIcon(Icons.phone)
            CustomFieldType.ADDRESS -> setActionIcon(Icons.address)
            CustomFieldType.PERSON -> setActionIcon(Icons.person)
            CustomFieldType.ORGANIZATION -> setActionIcon(Icons.organization)
            else -> {
                // Other field types get no action icon and take no space for it.
                binding.rightImage.visibility = View.GONE
            }
        }
        if (!enableEditing) return

        // Tapping the action icon reports the field as cleared. This listener is only attached
        // when editing is enabled.
        binding.rightImage.setOnClickListener { customFieldOnClickListener.onFieldCleared(customField) }
    }

    private fun bindEditableField(
        customField: CustomField,
        isRequired: Boolean,
        isRequiredWarningShown: Boolean
    ) {
        // A read-only field never gets an asterisk here, because bind forces isRequired to false
        // for read-only fields.
        if (customField.isReadOnly) {
            binding.secondText.visibility = View.VISIBLE
            binding.firstText.visibility = View.VISIBLE
            binding.leftImage.visibility = View.INVISIBLE
            binding.thirdText.visibility = View.INVISIBLE
            binding.rightImage.visibility = View.GONE
            binding.secondText.text = customField.name
            binding.firstText.text = "-"
        } else {
            // An editable empty field hides the title and value texts and shows the left icon with
            // the label in thirdText.
            binding.secondText.visibility = View.INVISIBLE
            binding.firstText.visibility = View.INVISIBLE
            binding.leftImage.visibility = View.VISIBLE
            binding.thirdText.visibility = View.VISIBLE
            binding.rightImage.visibility = View.GONE
            val fullName =
                (customField.name ?: customField.stringId?.let { context.getString(it) }) +
                    if (isRequired) context.getString(ResourceIds.asterisk) else ""
            binding.thirdText.text = fullName
        }

        // Both branches set colours, so a recycled row does not keep the warning tint from a
        // previous field.
        if (isRequiredWarningShown && isRequired) {
            binding.thirdText.setTextColor(context.resolveColorAttr(ColorRes.warningText))
            binding.leftImage.setColorFilter(
                context.resolveColorAttr(ColorRes.warningIcon),
                PorterDuff.Mode.SRC_IN
            )
        } else {
            binding.thirdText.setTextColor(context.resolveColorAttr(ColorRes.labelText))
            binding.leftImage.setColorFilter(
                context.resolveColorAttr(ColorRes.labelIcon),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    fun bind(
        customField: CustomField,
        isRequiredWarningShown: Boolean,
        stageJalvolorId: Long?
    ) {
        // A field is required only when required fields are enabled, the field is writable, and
        // isRequiredForStage accepts the stage id. With enableRequiredFields false, no asterisk or
        // warning ever appears.
        val isRequired =
            enableRequiredFields && !customField.isReadOnly && customField.isRequiredForStage(
                stageJalvolorId
            )

        // Whether valueText is present, not the read-only flag, chooses the layout.
        if (customField.valueText != null) {
            bindReadOnlyField(customField, isRequired)
        } else {
            bindEditableField(customField, isRequired, isRequiredWarningShown)
        }

        // Read-only takes priority and only shows a snackbar. A writable field with a name and
        // editing enabled reports an update. Any other field clears the listener so a recycled row
        // cannot fire the previous field's callback.
        if (customField.isReadOnly) {
            itemView.setOnClickListener { SnackBarManager.showSnackBar(ResourceIds.data_cannot_be_changed) }
        } else if (customField.name != null && enableEditing) {
            itemView.setOnClickListener { customFieldOnClickListener.onFieldUpdated(customField) }
        } else {
            itemView.setOnClickListener(null)
        }

        // The long press is always consumed by returning true, but a copy is reported only when
        // there is a value.
        itemView.setOnLongClickListener {
            customField.valueText?.let { customFieldOnClickListener.onValueCopied(it) }
            true
        }
    }

    /**
     * Items that are not LeadCustomField are ignored. Lead fields never show the required warning
     * and pass no stage id.
     */
    fun bindLeadField(leadCustomField: GroupedItem){
        if (leadCustomField !is LeadCustomField) return
        else bind(leadCustomField.customField, isRequiredWarningShown = false, stageJalvolorId = null)
    }


}
