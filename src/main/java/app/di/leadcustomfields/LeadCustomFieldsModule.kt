/*
 * Registers a Kodein module that builds LeadCustomFieldsViewModel from dependencies already bound
 * in the container. The view model's construction is deferred to the lambda given to BindingSpec,
 * so nothing is resolved until the first lookup. The lead id comes from a tagged Long binding, and
 * the repositories, actions, dispatcher provider and formatter come from untagged type bindings.
 */
package app.di.leadcustomfields

import bindings.BindingSpec
import com.jalvolor.base.presentation.utils.CustomFieldValueFormatter
import com.jalvolor.presentation.leads.customfields.LeadCustomFieldsViewModel
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import app.customfields.CustomFieldActions
import id.CoroutineContextProvider
import org.kodein.di.DI
import org.kodein.type.generic

val leadCustomFieldsModule: DI.Module = DI.Module("LeadCustomFieldsModule") { bindDependencies(this) }

private fun bindDependencies(builder: DI.Builder) {
    // Callers must look up the view model with this exact tag, "LeadCustomFieldsViewModel", so
    // renaming the class changes the tag they need.
    val presenterKey = LeadCustomFieldsViewModel::class.java.simpleName

    // Binds the view model as a singleton tagged with its class name
    builder.Bind(generic<LeadCustomFieldsViewModel>(), presenterKey, null)
        .with(
            BindingSpec(
                builder.scope,
                builder.contextType,
                builder.explicitContext,
                generic<LeadCustomFieldsViewModel>(),
                null,
                true) {
                    singleton ->
                val context = singleton.di
                // Resolution fails unless a Long is bound under the tag
                // "lead.local.id.binding.key". The other six arguments are each resolved by type
                // alone.
                LeadCustomFieldsViewModel(
                    leadLocalId = context.instance(generic<Long>(), "lead.local.id.binding.key"),
                    customFieldsRepository = context.instance(generic<CustomFieldRepository>(), null),
                    personRepository = context.instance(generic<PersonRepository>(), null),
                    organizationRepository = context.instance(generic<OrganizationRepository>(), null),
                    dataSource = context.instance(generic<CustomFieldActions>(), null),
                    coroutineDispatcher = context.instance(generic<CoroutineContextProvider>(), null),
                    presentationUtils = context.instance(generic<CustomFieldValueFormatter>(), null))
            })
}


/** The module under the name the lead conversion's module (taltatra.createModule) imports it by. */
object LeadCustomFieldsModule {
    /**
     * A getter, so each read returns the same top-level leadCustomFieldsModule instance.
     */
    val module: DI.Module get() = leadCustomFieldsModule
}
