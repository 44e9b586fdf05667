/*
 * Shows a placeholder made of an optional icon, up to three text lines and an optional button,
 * chosen by an EmptyViewType. setType maps each type to resource ids and passes them through
 * bindContent or bindContentWithButton, which hand each id to a setter that resolves it and shows
 * or hides its view. The layout is inflated once into the binding when the view is built, and
 * setListener attaches the button's click action apart from the type.
 */
package com.jalvolor.base.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.viewbinding.DetailScrollBinding
import app.resources3.ResourceIds
import app.theme.ColorRes
import androidx.appcompat.content.res.AppCompatResources

class EmptyView : FrameLayout {

    /**
     * Holds the inflated child views that every setter writes to.
     */
    private val binding: DetailScrollBinding

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs after whichever constructor's super call, so binding is ready before any setter; the
     * layout is attached to this view.
     */
    init {
        binding = DetailScrollBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Each null id hides its part; the button is always hidden here, so types bound only this way
     * never show it.
     */
    private fun bindContent(@DrawableRes icon: Int?, @StringRes text1: Int?, @StringRes text2: Int?, @StringRes text3: Int?) {
        setIcon(icon)
        setText1Content(text1)
        setText2Content(text2)
        setText3Content(text3)
        setButtonContent(null)
    }

    private fun bindContentWithButton(@DrawableRes icon: Int?, @StringRes text1: Int?, @StringRes text2: Int?, @StringRes text3: Int?, @StringRes button: Int?) {
        bindContent(icon, text1, text2, text3)
        // Must follow bindContent, which hides the button; passing null keeps it hidden, as
        // MAIL_INBOX and several other types do.
        setButtonContent(button)
    }

    private fun bindText(textView: TextView, content: String?) {
        // Null and empty text both hide the view; when hidden the old text is left in place but
        // unseen.
        if (content.isNullOrEmpty().not()) {
            textView.visibility = View.VISIBLE
            textView.text = content
        } else {
            textView.visibility = View.GONE
        }
    }

    private fun setButtonContent(@StringRes contentResourceId: Int?) {
        // The id is resolved to a string here, so an id missing from the resources throws from
        // getString.
        bindText(binding.emptyViewButton, contentResourceId?.let { resources.getString(it) })
    }

    /**
     * A null id hides the image but keeps any drawable set by an earlier call.
     */
    private fun setIcon(@DrawableRes iconResourceId: Int?) {
        if (iconResourceId == null) {
            binding.iconImage.visibility = View.GONE
        } else {
            binding.iconImage.visibility = View.VISIBLE
        }

        iconResourceId?.let {
            binding.iconImage.setImageDrawable(AppCompatResources.getDrawable(context, it))
        }
    }

    private fun setText1Content(@StringRes contentResourceId: Int?) {
        bindText(binding.emptyViewText1, contentResourceId?.let { resources.getString(it) })
    }

    private fun setText2Content(@StringRes contentResourceId: Int?) {
        bindText(binding.emptyViewText2, contentResourceId?.let { resources.getString(it) })
    }

    private fun setText3Content(@StringRes contentResourceId: Int?) {
        bindText(binding.emptyViewText3, contentResourceId?.let { resources.getString(it) })
    }

    /**
     * Each call replaces the button's click handler; the action can only be triggered while a type
     * with a button id is shown.
     */
    fun setListener(emptyViewListener: EmptyViewListener) {
        binding.emptyViewButton.setOnClickListener {
            emptyViewListener.onAction()
        }
    }

    /**
     * Every call rebinds all five parts, so nothing from a previous type stays visible; e.g.
     * MAIL_FILTER shows icon, title, message and button while the third text is hidden, and EMPTY
     * hides everything.
     */
    fun setType(type: EmptyViewType) {
        when (type) {
            EmptyViewType.EMPTY -> bindContent(null, null, null, null)
            EmptyViewType.DEFAULT -> bindContent(null, null, ResourceIds.defaultMessage, null)
            EmptyViewType.ACTIVITY_LIST -> bindContent(ColorRes.activityList, ResourceIds.activityListTitle, null, ResourceIds.activityListHint)
            EmptyViewType.ACTIVITY_FILTER -> bindContentWithButton(ColorRes.activityFilter, ResourceIds.activityFilterTitle, ResourceIds.activityFilterMessage, null, ResourceIds.activityFilterButton)
            EmptyViewType.ACTIVITY_OFFLINE -> bindContent(ColorRes.offline, ResourceIds.activityOfflineTitle, ResourceIds.activityOfflineMessage, ResourceIds.activityOfflineHint)
            EmptyViewType.CONTACT_IMPORT -> bindContent(null, ResourceIds.contactImportTitle, null, null)
            EmptyViewType.CONTACT_IMPORT_ERROR -> bindContentWithButton(null, ResourceIds.contactImportErrorTitle, null, null, ResourceIds.contactImportErrorButton)
            EmptyViewType.MAIL_INBOX_BCC -> bindContentWithButton(ColorRes.mailInboxBcc, ResourceIds.mailInboxBccTitle, ResourceIds.mailInboxBccMessage, ResourceIds.mailInboxBccHint, null)
            EmptyViewType.MAIL_INBOX -> bindContentWithButton(ColorRes.mailInbox, ResourceIds.mailInboxTitle, ResourceIds.mailInboxMessage, null, null)
            EmptyViewType.MAIL_OFFLINE -> bindContentWithButton(ColorRes.offline, ResourceIds.mailOfflineTitle, ResourceIds.mailOfflineMessage, ResourceIds.mailOfflineHint, null)
            EmptyViewType.MAIL_SENT -> bindContentWithButton(ColorRes.mailSent, ResourceIds.mailSentTitle, ResourceIds.mailSentMessage, null, null)
            EmptyViewType.MAIL_UNLOCK -> bindContentWithButton(ColorRes.mailUnlock, ResourceIds.mailUnlockTitle, ResourceIds.mailUnlockMessage, null, ResourceIds.mailUnlockButton)
            EmptyViewType.MAIL_ARCHIVE -> bindContentWithButton(ColorRes.mailArchive, ResourceIds.mailArchiveTitle, ResourceIds.mailArchiveMessage, null, null)
            EmptyViewType.MAIL_FILTER -> bindContentWithButton(ColorRes.mailFilter, ResourceIds.mailFilterTitle, ResourceIds.mailFilterMessage, null, ResourceIds.mailFilterButton)
            EmptyViewType.OVERDUE_ACTIVITIES_NOTHING_FOUND -> bindContent(ColorRes.overdueActivities, ResourceIds.overdueActivitiesTitle, null, null)
            EmptyViewType.OVERDUE_DEALS_NOTHING_FOUND -> bindContent(ColorRes.overdueDeals, ResourceIds.overdueDealsTitle, null, null)
            EmptyViewType.LEADS_LABELS_EMPTY -> bindContent(ColorRes.leadsLabels, ResourceIds.leadsLabelsTitle, ResourceIds.leadsLabelsMessage, null)
            EmptyViewType.SALES_LIST_EMPTY -> bindContent(ColorRes.salesList, ResourceIds.salesListTitle, ResourceIds.salesListMessage, null)
        }
    }

    /**
     * Receives taps on the empty view's button.
     */
    interface EmptyViewListener {

        fun onAction()
    }

    /**
     * Each constant maps to one fixed content combination in setType; adding one needs a new
     * branch because that when must cover every constant.
     */
    enum class EmptyViewType {
        EMPTY,
        DEFAULT,
        ACTIVITY_LIST,
        ACTIVITY_FILTER,
        ACTIVITY_OFFLINE,
        CONTACT_IMPORT,
        CONTACT_IMPORT_ERROR,
        MAIL_INBOX,
        MAIL_INBOX_BCC,
        MAIL_OFFLINE,
        MAIL_SENT,
        MAIL_UNLOCK,
        MAIL_ARCHIVE,
        MAIL_FILTER,
        OVERDUE_ACTIVITIES_NOTHING_FOUND,
        OVERDUE_DEALS_NOTHING_FOUND,
        LEADS_LABELS_EMPTY,
        SALES_LIST_EMPTY,
    }
}
