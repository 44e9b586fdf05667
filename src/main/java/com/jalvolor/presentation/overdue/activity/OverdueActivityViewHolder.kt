/*
 * Shows one overdue activity row: the type icon, the subject, a subtitle joining the formatted
 * date with the person and organization names, and an HTML note reduced to plain text. bind
 * accepts only DealActivityItem values, formats the date, fills the views through bindActivity,
 * buildSubtitle and bindNote, then wires the click handlers. A row click opens the activity and a
 * checkbox click marks it done. The holder is its own LifecycleOwner, starting in CREATED and
 * moved to STARTED on each bind.
 */
package com.jalvolor.presentation.overdue.activity

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import app.activity5.Activity2 as Activity
import app.relativedate.DueDates
import app.resources3.ResourceIds
import app.theme.ColorRes
import app.theme.resolveColorAttr
import com.jalvolor.base.presentation.utils.IconMapper
import com.jalvolor.presentation.overdue.OverdueItemActions
import com.jalvolor.utils.DateFormatter
import deals.DealActivityItem
import deals.DealListItem
import bindings.ActivityItemBinding

class OverdueActivityViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView), LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.CREATED }

    private val binding = ActivityItemBinding.bind(itemView)
    private var currentItem: DealListItem? = null

    fun bind(
        activityGroupedItem: DealListItem,
        context: Context,
        localeUtils: DateFormatter,
        activityListItemClickedListener: OverdueItemActions,
        swipeDecoration: ActivitySwipeDecoration
    ) {
        // Any other DealListItem leaves the row's views untouched.
        if (activityGroupedItem !is DealActivityItem) return

        currentItem = activityGroupedItem

        val activity = activityGroupedItem.activity

        lifecycleRegistry.currentState = Lifecycle.State.STARTED

        val dealTitle = activity.person?.name
        val dealOrganizationName = activity.organization?.name
        // Falls back to the formatted local start time. If both are null, the date is null and
        // bindActivity sets nothing.
        val activityDoneDate = localeUtils.formatActivityDate(activity)
            ?: activity.localStart?.let { localeUtils.formatDateTime(it) }

        // Bind item
        bindActivity(context, activity, dealTitle, dealOrganizationName, activityDoneDate)

        // Item click opens the activity, checkbox click marks it done
        activity.id?.toLong()?.let { activityId ->
            itemView.setOnClickListener {
                onItemClick(activityListItemClickedListener, context, activityId, it)
            }
        }
        binding.doneCheckbox.setOnClickListener {
            markDone(activity, activityListItemClickedListener, swipeDecoration, this, it)
        }
    }

    private fun buildSubtitle(context: Context, personName: String?, organizationName: String?): String {
        val dealTitleEmpty = personName.isNullOrBlank()
        val orgTitleEmpty = organizationName.isNullOrBlank()
        return when {
            // With both names present they are joined with pair_format. With one blank, the other
            // is returned; with both blank, the result is the organization name, or an empty
            // string if it is null.
            dealTitleEmpty || orgTitleEmpty ->
                when {
                    dealTitleEmpty -> organizationName.orEmpty()
                    else -> personName.orEmpty()
                }

            else -> context.getString(
                ResourceIds.pair_format,
                personName,
                organizationName
            )
        }
    }

    private fun bindActivity(
        context: Context,
        activity: Activity,
        personName: String?,
        organizationName: String?,
        dateString: String?
    ) {
        if (dateString != null) {
            activity.type?.let { type ->
                binding.activityTypeIcon.setImageResource(
                    IconMapper
                        .getImageResourceId(type.iconKey, type.keyString)
                )
            }
            binding.activitySubject.text = activity.subject
            buildSubtitle(context, personName, organizationName).let { label ->
                val labelText =
                    when {
                        // An empty subtitle leaves the date alone as the label; otherwise the date
                        // and subtitle are joined with pair_format.
                        label.isEmpty() -> dateString
                        else -> context.getString(ResourceIds.pair_format, dateString, label)
                    }
                val spannableString = SpannableString(labelText)
                // Done activities keep the default color. For open ones isBeforeToday is checked
                // first, so the overdue color wins over the due-today color. The span colors the
                // first dateString.length characters.
                if (!activity.isDone) {
                    when {
                        DueDates.isBeforeToday(activity) ->
                            spannableString.setSpan(
                                ForegroundColorSpan(context.resolveColorAttr(ColorRes.colorOverdue)),
                                0,
                                dateString.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )

                        DueDates.isToday(activity) ->
                            spannableString.setSpan(
                                ForegroundColorSpan(context.resolveColorAttr(ColorRes.colorDueToday)),
                                0,
                                dateString.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                    }
                }
                binding.activitySubtitle.text = spannableString
            }
            bindNote(activity.note)
        }
    }

    /**
     * Exposes the registry, so observers scoped to this holder follow the state set in bind.
     */
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    private fun parseHtml(html: String): Spanned {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    }

    private fun bindNote(note: String?) {
        if (TextUtils.isEmpty(note)) {
            binding.activityNote.visibility = View.GONE
        } else {
            val content = if (TextUtils.isEmpty(note)) "" else note
            // Html.fromHtml turns the markup into styled text and toString drops the styling. Each
            // pair of newlines then collapses to one, so three newlines in a row become two.
            binding.activityNote.text = content?.let { parseHtml(it).toString().replace("\\n\\n".toRegex(), "\n") }
            binding.activityNote.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Companion functions take the listener, decoration and holder as arguments because they
         * have no holder instance of their own.
         */
        private fun onItemClick(
            listener: OverdueItemActions,
            context: Context,
            activityId: Long,
            view: View
        ) {
            listener.openItem(context, activityId)
        }

        private fun markDone(
            activity: Activity,
            listener: OverdueItemActions,
            swipeDecoration: ActivitySwipeDecoration,
            holder: OverdueActivityViewHolder,
            view: View
        ) {
            // Without an id nothing happens. Otherwise the listener marks the activity done, the
            // decoration's onDraw pass is switched off, and the checkbox is reset to unchecked
            // instead of keeping the tap's state.
            val activityId = activity.id
            activityId?.let {
                listener.setActivityDone(it.toLong(), true)
                swipeDecoration.setDrawEnabled(false)
                holder.binding.doneCheckbox.isChecked = false
            }
        }
    }
}
