/*
 * Supplies a DI builder configuration for the related activity list: four Long ids are bound as
 * tagged constants, then a shared module providing the list's view model is imported.
 * createModuleConfig only captures the ids and returns a lambda, so nothing is bound until a
 * builder invokes it. The view model is built from the container alone, and that container also
 * carries the four tagged ids.
 */
package app.di.modules

import com.jalvolor.ui.activities.callsummary.relatedpdactivitylist.RelatedPdActivityListViewModel
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindings.DIBinding
import org.kodein.di.bindings.InstanceBinding
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.provider
import org.kodein.type.generic

fun createModuleConfig(
    personSqlId: Long,
    orgSqlId: Long,
    dealSqlId: Long,
    leadLocalId: Long
): ((DI.Builder) -> Unit) {
    // Returns the raw builder lambda rather than a DI.Module, so the caller applies it directly to
    // whatever builder it is configuring.
    val builderConfig: ((DI.Builder) -> Unit) = { builder ->
        configureRelatedActivityArgs(personSqlId, orgSqlId, dealSqlId, leadLocalId, builder)
    }
    return builderConfig
}

private fun configureRelatedActivityArgs(
    personSqlId: Long,
    orgSqlId: Long,
    dealSqlId: Long,
    leadLocalId: Long,
    module: DI.Builder
) {
    // All four values share the type Long, so the tag alone tells them apart; a lookup must name
    // it, e.g. tag "orgSqlId". overrides = null leaves the builder's default override rule in
    // force.
    module.Bind(
        tag = "personSqlId",
        overrides = null,
        binding = personSqlIdArg(
            module = module,
            value = personSqlId
        )
    )
    module.Bind(
        tag = "orgSqlId",
        overrides = null,
        binding = orgSqlIdArg(
            module = module,
            value = orgSqlId
        )
    )
    module.Bind(
        tag = "dealSqlId",
        overrides = null,
        binding = dealSqlIdArg(
            module = module,
            value = dealSqlId
        )
    )
    module.Bind(
        tag = "leadLocalId",
        overrides = null,
        binding = leadLocalIdArg(
            module = module,
            value = leadLocalId
        )
    )
    // Imported after the tagged values, and it adds the view model binding from the single module
    // object defined below.
    module.import(relatedActivityListModule)
}

/**
 * A single top-level module object is shared by every configuration this file returns; it holds no
 * ids, so it is the same across calls.
 */
private val relatedActivityListModule = DI.Module(
    "RelatedActivityListModule", init = {
        configureRelatedActivityList(this)
    }
)

private fun configureRelatedActivityList(module: DI.Builder) {
    module.bind<RelatedPdActivityListViewModel>(tag = RelatedPdActivityListViewModel::class.java.simpleName) with module.provider {
        createRelatedActivityList(this)
    }
}

/**
 * InstanceBinding hands back this same captured value on every retrieval, typed as Long through
 * generic<Long>().
 */
private fun personSqlIdArg(module: DI.Builder, value: Long): DIBinding<Any, Unit, Long> {
    return InstanceBinding(generic<Long>(), value)
}

private fun orgSqlIdArg(module: DI.Builder, value: Long): DIBinding<Any, Unit, Long> {
    return InstanceBinding(generic<Long>(), value)
}

private fun dealSqlIdArg(module: DI.Builder, value: Long): DIBinding<Any, Unit, Long> {
    return InstanceBinding(generic<Long>(), value)
}

private fun leadLocalIdArg(module: DI.Builder, value: Long): DIBinding<Any, Unit, Long> {
    return InstanceBinding(generic<Long>(), value)
}

/**
 * A new view model is built on each retrieval, and its only input is the container.
 */
private fun createRelatedActivityList(provider: NoArgBindingDI<*>): RelatedPdActivityListViewModel {
    return RelatedPdActivityListViewModel(provider.di)
}
