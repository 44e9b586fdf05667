/*
 * Shows LeadLabel chips in a RecyclerView, each bound by LabelViewHolder, and passes item clicks
 * and long clicks on to the RecyclerView itself, so the whole list acts as one clickable area.
 */
package labeladapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.lead2.LeadLabel
import com.jalvolor.R

class LabelAdapter(
    private val context: Context,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val labels = mutableListOf<LeadLabel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.label_item, parent, false)
        val holder = LabelViewHolder(itemView, context)
        // Item clicks are forwarded to the parent view
        holder.itemView.apply {
            setOnClickListener {
                // callOnClick runs the parent's click listener, if one is set, without the extra
                // actions performClick would add.
                parent.clickParent(this)
            }
            setOnLongClickListener {
                // The parent's result is returned, so the item counts the long click as consumed
                // only when the parent did.
                parent.longClickParent(this)
            }
        }
        return holder
    }

    private fun ViewGroup.clickParent(view: View) {
        callOnClick()
    }

    private fun ViewGroup.longClickParent(view: View): Boolean {
        return performLongClick()
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as LabelViewHolder).bind(labels[position])
    }

    override fun getItemCount(): Int = labels.size

    /**
     * Replaces every row and redraws all of them, with no diffing.
     */
    fun submitList(list: List<LeadLabel>) {
        labels.clear()
        labels.addAll(list)
        notifyDataSetChanged()
    }
}
