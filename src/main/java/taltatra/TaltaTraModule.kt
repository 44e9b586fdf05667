/*
 * Configures Kodein bindings for converting a lead to a deal from one LeadLinkArgs value: the lead
 * local id and the args themselves become tagged singletons, the view model is bound under its
 * class's simple name, and the custom field modules are imported only if not already present.
 * Consumers must resolve these bindings with the same string tags.
 */
package taltatra

import com.jalvolor.presentation.leads.convert.to.deal.TaltaTraToDealViewModel
import di.CustomFieldModule
import app.di.leadcustomfields.LeadCustomFieldsModule
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton
import router.args.LeadLinkArgs

fun createModule(initArgs: LeadLinkArgs): DI.Builder.() -> Unit {
    return { bindDependencies(initArgs) }
}

private fun DI.Builder.bindDependencies(initArgs: LeadLinkArgs) {
    bindLongIdProvider(initArgs)
    bindExtraInitArgsProvider(initArgs)

    bindConvertToDealViewModel()

    importOnce(CustomFieldModule.module)
    importOnce(LeadCustomFieldsModule.module)
}

// Falls back to -1 when the lead has no local id
private fun provideLeadId(initArgs: LeadLinkArgs) = initArgs.leadLocalId ?: -1L

private fun DI.Builder.bindLongIdProvider(initArgs: LeadLinkArgs) {
    bind<Long>(tag = "lead.local.id.binding.key") with singleton {
        provideLeadId(initArgs)
    }
}

private fun provideConvertInitArgs(initArgs: LeadLinkArgs) = initArgs

private fun DI.Builder.bindExtraInitArgsProvider(initArgs: LeadLinkArgs) {
    bind<LeadLinkArgs>(tag = "convert.lead.to.deal.init.args") with singleton {
        provideConvertInitArgs(initArgs)
    }
}

private fun DI.Builder.bindConvertToDealViewModel() {
    val qualifier = TaltaTraToDealViewModel::class.java.simpleName
    // Built lazily on first retrieval with the container's DI, so it can resolve the tagged
    // bindings.
    bind<TaltaTraToDealViewModel>(tag = qualifier) with singleton { TaltaTraToDealViewModel(di) }
}
