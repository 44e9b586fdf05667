package leaddi

import app.di.leadcustomfields.LeadCustomFieldsModule
import com.jalvolor.presentation.leads.editing.viewmodels.LeadEditingViewModel
import di.CustomFieldModule
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton
import router.args.LeadEditInitArgs

/**
 * The lead editor's (LeadEditActivity) bindings: its arguments, its view model and the custom
 * field view models it shows the lead's fields with. The view models are tagged with their simple
 * class names, as KodeinViewModelFactory looks them up.
 */
fun leadEditDiModule(initArgs: LeadEditInitArgs): DI.MainBuilder.() -> Unit = {
    bind<LeadEditInitArgs>(tag = "create.lead.init.args") with instance(initArgs)
    // The lead custom fields' view model reads the lead by it; -1 for a new lead.
    bind<Long>(tag = "lead.local.id.binding.key") with instance(initArgs.leadLocalId ?: -1L)
    bind<LeadEditingViewModel>(tag = LeadEditingViewModel::class.java.simpleName) with singleton { LeadEditingViewModel(di) }
    importOnce(CustomFieldModule.module)
    importOnce(LeadCustomFieldsModule.module)
}
