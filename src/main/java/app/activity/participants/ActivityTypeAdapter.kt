/*
 * Supplies activity type models to a list widget through BaseAdapter, drawing each type as only an
 * icon in the collapsed view and as an icon plus name in the drop-down row. setTypes replaces the
 * whole backing list and notifies observers, so getCount, getItem, getItemId and both view methods
 * read the same list by position. Icons come from IconMapper, keyed by each type's iconKey and
 * keyString.
 */
package app.activity.participants

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.activity5.ActivityTypeModel
import app.util2.LayoutIds
import app.util2.ViewIds
import com.jalvolor.base.presentation.utils.IconMapper

class ActivityTypeAdapter(private val context: Context) : BaseAdapter() {
    private val types: MutableList<ActivityTypeModel> = mutableListOf()

    override fun getCount(): Int = types.size

    override fun getItem(position: Int): ActivityTypeModel = types[position]

    /**
     * The row id is the type's own id widened to Long.
     */
    override fun getItemId(position: Int): Long = types[position].id.toLong()

    /**
     * Clears and refills the existing list instead of holding the caller's list, so later changes
     * to the argument do not reach the adapter.
     */
    fun setTypes(types: List<ActivityTypeModel>) {
        this.types.clear()
        this.types.addAll(types)
        notifyDataSetChanged()
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        // A recycled convertView is reused when offered; otherwise the layout is inflated without
        // attaching, since the widget adds it to parent.
        val view = convertView ?: LayoutInflater.from(context).inflate(
            LayoutIds.activityTypeItem,
            parent,
            false
        )

        val ivSubjectImage = view.findViewById<ImageView>(ViewIds.activityTypeIcon)

        val item = types[position]

        val imageResourceId = IconMapper.getImageResourceId(item.iconKey, item.keyString)

        // A non-positive resource id means no icon was found. Visibility is set in both branches
        // because a reused view may still carry the previous row's state.
        if (imageResourceId > 0) {
            ivSubjectImage.visibility = View.VISIBLE
            ivSubjectImage.setImageResource(imageResourceId)
        } else {
            ivSubjectImage.visibility = View.GONE
        }

        return view
    }

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {

        // The drop-down row is always inflated fresh
        val result = LayoutInflater.from(context).inflate(
            LayoutIds.activityTypeDropDownItem,
            parent,
            false
        )

        val ivSubjectImage = result.findViewById<ImageView>(ViewIds.activityTypeDropDownIcon)
        val tvSubjectValue = result.findViewById<TextView>(ViewIds.activityTypeDropDownName)

        val item = types[position]

        val imageResourceId = IconMapper.getImageResourceId(item.iconKey, item.keyString)
        if (imageResourceId > 0) {
            ivSubjectImage.visibility = View.VISIBLE
            ivSubjectImage.setImageResource(imageResourceId)
        } else {
            ivSubjectImage.visibility = View.GONE
        }

        // Only drop-down rows show the type's name.
        tvSubjectValue.text = item.name

        return result
    }
}
