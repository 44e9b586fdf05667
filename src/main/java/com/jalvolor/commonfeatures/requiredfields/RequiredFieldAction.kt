/*
 * Declares every action the required-fields code can emit or handle, as one sealed hierarchy with
 * data-carrying classes and data-free singletons. Because the hierarchy is sealed, a `when` over
 * it can cover every variant without an `else` branch. The variants share no state and impose no
 * call order.
 */
package com.jalvolor.commonfeatures.requiredfields

import com.jalvolor.models.AnalyticsEntityType
import app.customfield2.CustomField
import router.args.CustomFieldResultsArgs
import router.args.IdListResult
import router.args.LinkingResultArgs

sealed class RequiredFieldAction {
    /**
     * The entity field actions each take a nullable local id. These variants are plain classes,
     * not data classes, so two instances are equal only if they are the same object.
     */
    class ActivityFields(val localId: Long?) : RequiredFieldAction()
    class DealFields(val localId: Long?) : RequiredFieldAction()
    class OrganizationFields(val localId: Long?) : RequiredFieldAction()
    class PersonFields(val localId: Long?) : RequiredFieldAction()
    class ProductFields(val localId: Long?) : RequiredFieldAction()
    /**
     * Singletons carry no payload, and each has exactly one instance.
     */
    object DiscardChanges : RequiredFieldAction()
    object SaveChanges : RequiredFieldAction()
    class DealCurrency(val dealCurrency: String?) : RequiredFieldAction()
    class CurrencyChanged(val code: String, val currencyText: String) : RequiredFieldAction()
    class FieldSelected(val field: CustomField) : RequiredFieldAction()
    class ValidationResult(val result: CustomFieldResultsArgs) : RequiredFieldAction()
    class LookupResult(val result: IdListResult) : RequiredFieldAction()
    /**
     * The address text is required, while either coordinate may be null.
     */
    class AddressSelected(val address: String, val lat: Double?, val lng: Double?) : RequiredFieldAction()
    class CreateResult(val result: LinkingResultArgs) : RequiredFieldAction()
    class UpdateResult(val result: LinkingResultArgs) : RequiredFieldAction()
    class LeadFields(val localId: Long?) : RequiredFieldAction()
    class EntityTypeSelected(
            val entityType: AnalyticsEntityType,
            val strings: List<String>
    ) : RequiredFieldAction()

    class OptionToggled(val enabled: Boolean) : RequiredFieldAction()
    class OptionSet(private val value: Boolean) : RequiredFieldAction()
    class OptionChanged(val value: Boolean) : RequiredFieldAction()
    class ProblemFound(val prob: String?) : RequiredFieldAction()
    class AddOrganizationClicked(val name: String?) : RequiredFieldAction()
    class AddPersonClicked(val name: String?) : RequiredFieldAction()
    object DismissDiscardChangesWarning : RequiredFieldAction()
}
