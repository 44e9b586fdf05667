/*
 * Binds one LeadLabel row: it colors the label as LabelViewHolder does, sets the checkbox from a
 * list of ids, and reports user toggles to LabelCheckedListener under the label's jalvolorId.
 */
package labeladapter

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import app.lead2.LeadLabel
import app.theme.resolveIntAttr
import com.jalvolor.presentation.leads.label.LabelCheckedListener
import com.jalvolor.uikit.util.LabelColorUtils
import databinding.LeadLabelItemBinding

internal class LeadLabelViewHolder(
    itemView: View,
    private val context: Context,
    private val leadLabelOnCheckListener: LabelCheckedListener,
) : RecyclerView.ViewHolder(itemView) {

    private val binding = LeadLabelItemBinding.bind(itemView)

    fun bind(
        label: LeadLabel,
        labelIdList: List<String>?,
    ) {
        binding.label.text = label.name
        val drawable = binding.label.background
        drawable.setTint(context.resolveIntAttr(LabelColorUtils.getColorResourceByName(label.color)))
        binding.label.setTextColor(context.resolveIntAttr(LabelColorUtils.getLabelTextColorResId(label.color)))

        // Cleared first, because a recycled holder still carries the listener for its previous
        // label, and setting isChecked would report that label.
        binding.checkbox.setOnCheckedChangeListener(null)
        // A null list or a label without a jalvolorId leaves the box unchecked.
        binding.checkbox.isChecked = labelIdList != null && labelIdList.contains(label.jalvolorId)

        // Attached only after the state is set, so later changes report this label.
        binding.checkbox.setOnCheckedChangeListener { button, isChecked ->
            notifyCheckChanged(label, this, button, isChecked)
        }
    }

    private fun notifyCheckChanged(
        label: LeadLabel,
        holder: LeadLabelViewHolder,
        buttonView: CompoundButton,
        checked: Boolean,
    ) {
        // A label without a jalvolorId is never reported.
        label.jalvolorId?.let { holder.leadLabelOnCheckListener.onLabelChecked(id = it, selected = checked) }
    }
}
