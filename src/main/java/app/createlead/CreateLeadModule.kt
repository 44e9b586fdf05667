/*
 * Sets up Kodein injection for the lead editing screen. A shared module binds one
 * LeadEditingViewModel, tagged with its simple class name. createModule returns a builder that
 * binds the given arguments under string tags and imports that module plus the custom field
 * modules.
 */
package app.createlead

import app.di.leadcustomfields.leadCustomFieldsModule
import com.jalvolor.presentation.leads.editing.viewmodels.LeadEditingViewModel
import di.customFieldModule
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton
import router.args.LeadEditInitArgs

val module = DI.Module(
    name = "CreateLeadModule",
    init = {
        bind<LeadEditingViewModel>(tag = LeadEditingViewModel::class.java.simpleName) with singleton {
            LeadEditingViewModel(di)
        }
    }
)

fun createModule(initArgs: LeadEditInitArgs): DI.Builder.() -> Unit = {
    bind<Long>(
        tag = "lead.local.id.binding.key"
    ) with singleton {
        // A null leadLocalId is bound as -1L, because bind<Long> needs a non-null value.
        initArgs.leadLocalId ?: -1L
    }
    bind<LeadEditInitArgs>(
        tag = "create.lead.init.args"
    ) with singleton {
        initArgs
    }
    import(module = module)
    import(module = leadCustomFieldsModule)
    import(module = customFieldModule)
}
