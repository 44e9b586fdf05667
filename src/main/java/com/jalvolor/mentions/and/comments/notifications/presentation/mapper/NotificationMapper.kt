/*
 * Turns a domain NotificationItem into a NotificationListItem for the notifications list. map
 * builds an HTML description from a localized action label chosen by notification type and the
 * name of the linked deal, person, organization or lead. It looks that name up in the matching
 * repository, which is why map and the description helpers are suspend functions. It also formats
 * the creation time and folds the detailed type into a coarser NotificationCategory. The mapper
 * keeps no state between calls beyond its injected dependencies.
 */
package com.jalvolor.mentions.and.comments.notifications.presentation.mapper

import android.content.Context
import android.text.TextUtils
import com.jalvolor.base.presentation.utils.TimeConverter
import com.jalvolor.models.Deal
import com.jalvolor.models.NotificationItem
import com.jalvolor.models.NotificationType
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.utils.DateFormatter
import app.models.organization.Organization
import app.models.organization.Person
import app.lead2.Lead
import notifications.NotificationCategory
import notifications.NotificationListItem
import notifications.NotificationReference
import app.resources3.ResourceIds

class NotificationMapper(
    private val context: Context,
    private val timeConverter: TimeConverter,
    private val localeUtils: DateFormatter,
    private val dealRepository: DealRepository,
    private val leadRepository: LeadRepository,
    private val personRepository: PersonRepository,
    private val organizationRepository: OrganizationRepository
) {

    /**
     * A null timestamp yields an empty string. Otherwise the text is parsed by timeConverter and
     * the result is formatted by localeUtils.
     */
    private fun formatTimestamp(timestamp: String?): String =
        timestamp
            ?.let { localeUtils.formatTime(timeConverter.parseDate(it)) }
            .orEmpty()

    // Builds the HTML text of a notification; the sender's name is used only when it may be shown and is not empty.
    private suspend fun buildDescription(model: NotificationItem): String {
        val typeLabel = getTypeLabel(model)
        // The entity name is HTML-encoded before it goes inside bold tags, so a name such as "A &
        // B" cannot break the markup. The type label comes from resources and is inserted as is.
        val entityName = TextUtils.htmlEncode(resolveEntityName(model))
        val data = model.data

        // Null data or a null or false canSeeSender takes the hidden-sender branch. So does
        // canSeeSender = true with senderName "", which gives the resource prefix instead of empty
        // bold tags.
        return if (data?.canSeeSender == true && !data.senderName.isNullOrEmpty()) {
            "<b>${TextUtils.htmlEncode(data.senderName)}</b> $typeLabel <b>$entityName</b>"
        } else {
            val prefix = context.getString(ResourceIds.notification_hidden_sender)
            "$prefix $typeLabel <b>$entityName</b>"
        }
    }

    private suspend fun resolveEntityName(model: NotificationItem): String {
        // Each group reads a different id field from data. A missing id makes the elvis return ""
        // from the whole function, and a repository miss gives "" through orEmpty. Types in the
        // else branch have no entity, so the description then ends in empty bold tags.
        return when (model.type) {
            NotificationType.COMMENT_DEAL,
            NotificationType.MENTION_COMMENT_DEAL,
            NotificationType.MENTION_NOTE_DEAL,
                -> {
                val dealId = model.data?.dealId ?: return ""
                dealRepository.getDealByRemoteId(dealId)?.title.orEmpty()
            }

            NotificationType.COMMENT_PERSON,
            NotificationType.MENTION_COMMENT_PERSON,
            NotificationType.MENTION_NOTE_PERSON,
                -> {
                val personId = model.data?.personId ?: return ""
                personRepository.getByJalvolorId(personId)?.name.orEmpty()
            }

            NotificationType.COMMENT_ORGANIZATION,
            NotificationType.MENTION_COMMENT_ORGANIZATION,
            NotificationType.MENTION_NOTE_ORGANIZATION,
                -> {
                val orgId = model.data?.organizationId ?: return ""
                organizationRepository.getByJalvolorId(orgId)?.name.orEmpty()
            }

            // Leads appear only in note mentions. No comment type for leads is handled here.
            NotificationType.MENTION_NOTE_LEAD -> {
                val leadId = model.data?.leadId ?: return ""
                leadRepository.getLeadByJalvolorId(leadId)?.title.orEmpty()
            }

            else -> ""
        }
    }

    private fun getTypeLabel(model: NotificationItem): String {
        // Each recognised type has its own label string. Any other type, including a null type,
        // falls back to the default action label.
        val resId = when (model.type) {
            NotificationType.COMMENT_DEAL -> ResourceIds.notification_action_comment_deal

            NotificationType.COMMENT_PERSON -> ResourceIds.notification_action_comment_person

            NotificationType.COMMENT_ORGANIZATION -> ResourceIds.notification_action_comment_organization

            NotificationType.MENTION_COMMENT_DEAL -> ResourceIds.notification_action_mention_comment_deal

            NotificationType.MENTION_COMMENT_PERSON -> ResourceIds.notification_action_mention_comment_person

            NotificationType.MENTION_COMMENT_ORGANIZATION -> ResourceIds.notification_action_mention_comment_organization

            NotificationType.MENTION_NOTE_DEAL -> ResourceIds.notification_action_mention_note_deal

            NotificationType.MENTION_NOTE_LEAD -> ResourceIds.notification_action_mention_note_lead

            NotificationType.MENTION_NOTE_PERSON -> ResourceIds.notification_action_mention_note_person

            NotificationType.MENTION_NOTE_ORGANIZATION -> ResourceIds.notification_action_mention_note_organization

            else -> ResourceIds.notification_action_default
        }
        return context.getString(resId)
    }

    private fun mapNotificationType(domain: NotificationItem): NotificationCategory {
        // This grouping must be kept in step with resolveEntityName and getTypeLabel. A type added
        // to only one of them gets a name but category UNKNOWN, or the reverse.
        return when (domain.type) {
            NotificationType.COMMENT_DEAL,
            NotificationType.COMMENT_PERSON,
            NotificationType.COMMENT_ORGANIZATION,
                -> NotificationCategory.NEW_COMMENT

            NotificationType.MENTION_COMMENT_DEAL,
            NotificationType.MENTION_COMMENT_PERSON,
            NotificationType.MENTION_COMMENT_ORGANIZATION,
                -> NotificationCategory.MENTION_IN_COMMENT

            NotificationType.MENTION_NOTE_DEAL,
            NotificationType.MENTION_NOTE_LEAD,
            NotificationType.MENTION_NOTE_PERSON,
            NotificationType.MENTION_NOTE_ORGANIZATION,
                -> NotificationCategory.MENTION_IN_NOTE

            else -> NotificationCategory.UNKNOWN
        }
    }

    /**
     * A null id becomes 0L and a null isRead becomes false, so these list items never carry nulls
     * for those fields. The reference passes commentId and noteId through unchanged, and both may
     * be null.
     */
    suspend fun map(domain: NotificationItem): NotificationListItem =
        NotificationListItem(
            id = domain.id ?: 0L,
            personDescription = buildDescription(domain),
            timestamp = formatTimestamp(domain.createdAt),
            isRead = domain.isRead ?: false,
            type = mapNotificationType(domain),
            reference =
                NotificationReference(
                    commentId = domain.data?.commentId,
                    noteId = domain.data?.noteId
                )
        )
}
