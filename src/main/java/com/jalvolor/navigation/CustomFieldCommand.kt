/*
 * Each subclass carries only the arguments its target needs, and the class is sealed, so a `when`
 * over a command used as an expression must handle every subclass, and adding a new one breaks
 * such a `when` until it does. The subclasses are data classes, so two commands with the same
 * fields are equal.
 */
package com.jalvolor.navigation

import androidx.annotation.StringRes
import app.customfield2.CustomField
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.PersonDuplicate
import com.jalvolor.navigation.args.EntityActionArgs
import router.args.MailEntityIds
import router.args.OrganizationDetailsArgs
import router.args.PersonDetailsArgs
import router.args.ShowCallAndMessageData

/**
 * One-shot commands that the custom-field list of a details screen (EntityCustomFieldViewModel) sends to
 * its screen: where to go next, or a message to show.
 */
sealed class CustomFieldCommand {
    /**
     * The local id is always present but the remote id is nullable, so the receiver must cope with
     * a record that has none. The entity type travels as a plain name string, unlike
     * OpenRequiredFields, which uses AnalyticsEntityType.
     */
    data class OpenLabels(val entityLocalId: Long, val entityRemoteId: Long?, val entityTypeName: String, val pipelineIds: List<Long>) : CustomFieldCommand()
    data class OpenProducts(val args: EntityActionArgs, val isEditable: Boolean) : CustomFieldCommand()
    data class OpenOrganizationPeople(val organizationLocalId: Long, val isEditable: Boolean) : CustomFieldCommand()
    data class OpenRequiredFields(val entityLocalId: Long, val entityType: AnalyticsEntityType, val isEditable: Boolean) : CustomFieldCommand()
    data class OpenFollowers(val entityLocalId: Long, val entityRemoteId: Long?) : CustomFieldCommand()
    data class OpenParticipants(val dealLocalId: Long, val dealRemoteId: Long?) : CustomFieldCommand()
    /**
     * PersonDuplicate describes both people and organizations, so isPerson is the only thing here
     * that tells the receiver which kind the list holds.
     */
    data class ShowDuplicates(val duplicates: List<PersonDuplicate>, val name: String, val isPerson: Boolean) : CustomFieldCommand()
    data class EditCustomField(val customField: CustomField, val isEditable: Boolean) : CustomFieldCommand()
    data class MakeCall(val args: ShowCallAndMessageData) : CustomFieldCommand()
    data class OpenOrganization(val args: OrganizationDetailsArgs) : CustomFieldCommand()
    data class OpenPerson(val args: PersonDetailsArgs) : CustomFieldCommand()
    data class OpenLink(val url: String) : CustomFieldCommand()
    data class ComposeEmail(val email: String, val entityName: String?, val linkedEntityIds: MailEntityIds, val source: String) : CustomFieldCommand()
    /**
     * This holds a string resource id rather than text, so the screen resolves the message with
     * its own resources when it shows it.
     */
    data class ShowMessage(@StringRes val messageRes: Int) : CustomFieldCommand()
}
