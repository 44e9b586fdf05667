package leadadapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.customfield2.CustomField
import app.customfields.CustomFieldListener
import app.customfields3.CustomFieldViewHolder
import com.jalvolor.R

/**
 * The lead editor's custom fields, one detail card each: a tap edits the field through
 * [listener] (fields are editable), a long press copies its value. [triggerSave] and
 * [currencyView] are what the editor hands in for money fields; the rows do not use them.
 */
internal class LeadCustomFieldsAdapter(
    private val context: Context,
    private val triggerSave: Boolean,
    private val currencyView: View?,
    private val listener: CustomFieldListener,
) : ListAdapter<CustomField, CustomFieldViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomFieldViewHolder =
        CustomFieldViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.detail_card, parent, false),
            context,
            enableEditing = true,
            enableActions = false,
            enableRequiredFields = false,
            customFieldOnClickListener = listener,
        )

    override fun onBindViewHolder(holder: CustomFieldViewHolder, position: Int) {
        holder.bind(getItem(position), isRequiredWarningShown = false, stageJalvolorId = null)
    }

    private companion object {
        val DIFF =
            object : DiffUtil.ItemCallback<CustomField>() {
                override fun areItemsTheSame(oldItem: CustomField, newItem: CustomField) = oldItem.key == newItem.key

                override fun areContentsTheSame(oldItem: CustomField, newItem: CustomField) = oldItem == newItem
            }
    }
}
