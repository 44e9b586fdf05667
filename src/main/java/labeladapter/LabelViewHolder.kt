/*
 * Binds one LeadLabel to a label_item view: its name as text, plus a background tint and a text
 * color that LabelColorUtils picks from label.color and resolveIntAttr resolves on the holder's
 * context.
 */
package labeladapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.lead2.LeadLabel
import app.theme.resolveIntAttr
import com.jalvolor.uikit.util.LabelColorUtils
import databinding.LabelItemBinding

class LabelViewHolder(
    itemView: View,
    private val context: Context,
) : RecyclerView.ViewHolder(itemView) {

    private val binding = LabelItemBinding.bind(itemView)

    fun bind(label: LeadLabel) {
        binding.label.text = label.name
        val drawable = binding.label.background
        drawable.setTint(context.resolveIntAttr(LabelColorUtils.getColorResourceByName(label.color)))
        binding.label.setTextColor(context.resolveIntAttr(LabelColorUtils.getLabelTextColorResId(label.color)))
    }
}
