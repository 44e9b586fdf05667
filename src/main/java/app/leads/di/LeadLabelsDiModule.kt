/*
 * Wires the lead labels screen into Kodein DI. leadLabelsModuleFor captures one lead remote id and
 * returns a builder block that binds the id under a private tag, then imports the create-lead
 * module and the labels module, whose singleton view model is built from that id plus two
 * instances resolved by type.
 */
package app.leads.di

import app.createlead.createLeadModule
import com.jalvolor.presentation.leads.label.LeadLabelsViewModel
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

private const val LEAD_REMOTE_ID_BINDING_KEY = "lead.remote.id.binding.key"

private val leadLabelsModule = DI.Module(name = "LeadLabelsModule") {
    bindLeadLabelModule()
}

fun leadLabelsModuleFor(leadRemoteId: String): DI.Builder.() -> Unit {
    return {
        bindLeadRemoteId(leadRemoteId)
    }
}

private fun DI.Builder.bindLeadRemoteId(leadRemoteId: String) {
    // The tag keeps this String apart from any other String binding, and the view model factory
    // reads it back by the same key.
    bind<String>(LEAD_REMOTE_ID_BINDING_KEY) with instance(leadRemoteId)
    importOnce(
        createLeadModule,
    )
    importOnce(
        leadLabelsModule,
    )
}

private fun DI.Builder.bindLeadLabelModule() {
    bind<LeadLabelsViewModel>(LeadLabelsViewModel::class.java.simpleName) with singleton {
        LeadLabelsViewModel(
            instance<String>(tag = LEAD_REMOTE_ID_BINDING_KEY),
            instance(),
            instance(),
        )
    }
}
