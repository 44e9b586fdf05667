/*
 * Shows deals in a RecyclerView, with each row displaying a title, subtitle, status icon and
 * background color, and reports taps by the deal's local id. submitDeals replaces the whole
 * backing list and refreshes all rows. onBindViewHolder then passes the item at each position,
 * together with the click callback, to the view holder.
 */
package overdue.deals

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.viewbinding.HeaderSectionBinding
import deals.DealDisplayableItem
import androidx.appcompat.content.res.AppCompatResources
import app.theme.resolveIntAttr
import app.ui.deal.iconRes

class OverdueDealsAdapter(
    private val onDealClick: (dealId: Long?) -> Unit
) : RecyclerView.Adapter<OverdueDealsAdapter.OverdueDealViewHolder>() {

    private val deals = ArrayList<DealDisplayableItem>()

    override fun onBindViewHolder(holder: OverdueDealViewHolder, position: Int) {
        holder.bind(deals[position], onDealClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OverdueDealViewHolder(
        HeaderSectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list don't
     * alter what is shown; notifyDataSetChanged then rebinds every row without diffing.
     */
    fun submitDeals(overdueDeals: List<DealDisplayableItem>) = deals.run {
        clear()
        addAll(overdueDeals)
        notifyDataSetChanged()
    }

    override fun getItemCount() = deals.size

    class OverdueDealViewHolder(private val binding: HeaderSectionBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(dealDisplayableItem: DealDisplayableItem, listener: (id: Long?) -> Unit) = binding.run {
            titleText.text = dealDisplayableItem.title
            subtitleText.text = dealDisplayableItem.subTitle
            // getDrawable may return null, and in that case setImageDrawable is skipped.
            AppCompatResources.getDrawable(itemView.context, iconRes(dealDisplayableItem.statusDrawableCui))?.let { iconImage.setImageDrawable(it) }
            container.setBackgroundColor(itemView.context.resolveIntAttr(dealDisplayableItem.backgroundColorCui))
            // The listener is reset on every bind, so a recycled row reports the deal it currently
            // shows rather than an earlier one.
            itemView.setOnClickListener { listener(dealDisplayableItem.localId) }
        }
    }
}
