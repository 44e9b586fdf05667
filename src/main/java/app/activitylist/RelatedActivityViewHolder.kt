/*
 * Fills a reused checkable list row from an ActivityItem, with its checkbox hidden. The row shows
 * a type icon, the subject, a date line coloured by due state and joined with person and
 * organization names, and the note turned from HTML into plain text. A click on the row passes the
 * item's local id to the listener. The text work is done in bindItem, which uses buildSubtitle and
 * bindNote.
 */
package app.activitylist

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.resources3.ResourceIds
import app.theme.ColorRes
import app.theme.resolveColorAttr
import app.viewbinding.CheckableListItemBinding
import com.jalvolor.base.presentation.utils.IconMapper
import com.jalvolor.ui.activities.callsummary.relatedpdactivitylist.RelatedPdActivityItemClickListener
import com.jalvolor.util.TextHelper

internal class RelatedActivityViewHolder(
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {

    /**
     * The view binding is created once per holder, and each later bind call reuses its views.
     */
    private val binding = CheckableListItemBinding.bind(itemView)

    /**
     * Called each time the holder is given an item, so every view and the click handler are set
     * again here.
     */
    fun bind(
        item: ActivityItem,
        context: Context,
        relatedPdActivityItemClickListener: RelatedPdActivityItemClickListener
    ) {
        bindItem(context, item)

        // The old handler is cleared first, so a reused row whose item has no localId does not
        // keep the click handler of the item it showed before.
        itemView.setOnClickListener(null)
        item.localId?.let { localId: Long ->
            itemView.setOnClickListener { view: View ->
                dispatchClick(relatedPdActivityItemClickListener, localId, view)
            }
        }

        // The checkbox is hidden on every bind, so this row never shows a check state.
        binding.checkBox.isVisible = false
    }

    private fun dispatchClick(
        listener: RelatedPdActivityItemClickListener,
        id: Long,
        view: View
    ) {
            listener.onItemClick(id)
        }

    private fun bindItem(context: Context, item: ActivityItem) {
        // All the binding below runs only when a start date and time is present; otherwise the
        // row's views are left unchanged.
        if (item.formattedStartDateTime != null) {
            // Set icon
            if (item.type != null) {
                // The icon is looked up only when type is set, and iconKey is passed on even when
                // it is null.
                binding.iconImage.setImageResource(
                    IconMapper.getImageResourceId(item.iconKey, item.type)
                )
            }

            // Add title
            binding.valueText.text = item.subject

            // Add date & time + person & org name (if any)
            val subtitle = buildSubtitle(context, item.personName, item.organizationName)

            // With no person or organization the line is just the date and time, for example "Tue
            // 10:00". Otherwise both values go through the twoValuesFormat string.
            val datetimePersonOrgText: String = if (subtitle.isEmpty()) {
                item.formattedStartDateTime
            } else {
                context.getString(
                    ResourceIds.twoValuesFormat,
                    item.formattedStartDateTime,
                    subtitle
                )
            }
            // Add color to date/time text
            val spannableString = SpannableString(datetimePersonOrgText)

            // Done activities get no colour, and overdue wins over due today. The span covers the
            // first formattedStartDateTime.length characters, so "Tue 10:00" colours characters 0
            // to 8.
            if (!item.done) {
                if (item.isOverdue) {
                    spannableString.setSpan(
                        ForegroundColorSpan(
                            context.resolveColorAttr(ColorRes.colorOverdue)
                        ),
                        0, // start pos
                        item.formattedStartDateTime.length, // end pos
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else if (item.isDueToday) {
                    spannableString.setSpan(
                        ForegroundColorSpan(
                            context.resolveColorAttr(ColorRes.colorDueToday)
                        ),
                        0, // start pos
                        item.formattedStartDateTime.length, // end pos
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            binding.subtitleText.text = spannableString

            // Add note (if any)
            bindNote(item.note)
        }
    }

    /**
     * For example, person "P" and organization "O" give the formatted pair, a blank organization
     * gives "P", and a null person with an organization "O" gives "O".
     */
    private fun buildSubtitle(
        context: Context,
        personName: String?,
        organizationName: String?
    ): String {
        val isPersonNameBlank = TextHelper.isBlank(personName)
        val isOrgNameBlank = TextHelper.isBlank(organizationName)

        // If either name is blank, the result is personName if it is not blank, else
        // organizationName, else "".
        if (isPersonNameBlank || isOrgNameBlank) {
            // Either one or both are blank
            return (if (isPersonNameBlank) organizationName else personName) ?: ""
        } else {
            // Both have values
            return context.getString(
                ResourceIds.twoValuesFormat,
                personName,
                organizationName
            )
        }
    }

    /**
     * Hides the note view when there is no note. Otherwise it shows the note's plain text, where
     * each pair of consecutive newlines from the HTML parse becomes a single newline.
     */
    private fun bindNote(note: String?) {
        // Hide it for empty values
        if (TextUtils.isEmpty(note)) {
            binding.titleText.isVisible = false
            return
        }

        val noteText = if (TextUtils.isEmpty(note)) "" else note

        // Parse HTML
        binding.titleText.text = noteText?.let { Html.fromHtml(it, 0).toString().replace("\\n\\n".toRegex(), "\n") }

        // The view is shown again here because an earlier empty note may have hidden this reused
        // view.
        binding.titleText.isVisible = true
    }
}
