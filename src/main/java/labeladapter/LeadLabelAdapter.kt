/*
 * Lists LeadLabel rows with checkboxes, each bound by LeadLabelViewHolder. Checked states come
 * from labelIdList, fixed at construction and read on each bind; toggles go to
 * leadLabelOnCheckListener and leave that list unchanged.
 */
package labeladapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.lead2.LeadLabel
import com.jalvolor.presentation.leads.label.LabelCheckedListener
import leadlabels.R

internal class LeadLabelAdapter(
    private val context: Context,
    private val labelIdList: List<String>?,
    private val leadLabelOnCheckListener: LabelCheckedListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val labels = mutableListOf<LeadLabel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.lead_label_item, parent, false)

        return LeadLabelViewHolder(itemView, context, leadLabelOnCheckListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as LeadLabelViewHolder).bind(labels[position], labelIdList)
    }

    override fun getItemCount(): Int = labels.size

    /**
     * Replaces and rebinds all rows, so every checkbox is reset from labelIdList.
     */
    fun submitList(labelList: List<LeadLabel>) {
        labels.clear()
        labels.addAll(labelList)
        notifyDataSetChanged()
    }
}
