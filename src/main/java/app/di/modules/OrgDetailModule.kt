/*
 * Builds a Kodein DI module for the organization detail screen from that screen's navigation
 * arguments. createOrgDetailModule captures the arguments in a lambda, and
 * configureOrgDetailModule runs on the container's builder when the module is installed. It
 * imports the custom field module once and binds four tagged view models, a Utils singleton, and
 * three interfaces to concrete UI implementations. The private create functions are the bodies of
 * those bindings, and each receives the binding context through which it reaches the container.
 */
package app.di.modules

import com.jalvolor.customfield.compose.FieldsListUiImpl
import com.jalvolor.customfield.viewmodel.EntityCustomFieldViewModel
import com.jalvolor.deal.presentation.saleslist.SalesListUIImpl
import com.jalvolor.deal.presentation.saleslist.SalesListViewModel
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.organization.presentation.details.viewmodel.OrganizationDetailViewModel
import com.jalvolor.presentation.timeline.TimelineViewModel
import com.jalvolor.uikit.compose.ui.FieldsListScreen
import com.jalvolor.uikit.compose.ui.TimelineScreenProvider
import com.jalvolor.util.Utils
import di.CustomFieldModule
import ui.lazyitems.LazyItemRenderer
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.provider
import org.kodein.di.singleton
import app.router.screen.Screen
import app.timeline.ui.TimelineScreenImpl

fun createOrgDetailModule(
    args: Screen.OrgDetailsScreen
): DI.Module {
    // The arguments are captured here and read only when a container runs this init block, so
    // every binding below uses the values of this one screen.
    val binding: ((DI.Builder) -> Unit) = { configureOrgDetailModule(args,it) }
    return DI.Module(
        name = "OrgDetail", init = binding
    )
}

private fun configureOrgDetailModule(args: Screen.OrgDetailsScreen, module: DI.Builder) {
    // importOnce skips the custom field module if a module with that name is already imported into
    // this container, instead of declaring its bindings again.
    module.importOnce(CustomFieldModule.getModule())
    // Each view model is bound under its class's simple name, e.g. the tag
    // "OrganizationDetailViewModel", so a lookup must pass that exact string; provider builds a
    // new instance on every retrieval.
    module.bind<OrganizationDetailViewModel>(tag = OrganizationDetailViewModel::class.java.simpleName) with module.provider {
        createOrganizationDetailViewModel(args, this)
    }
    module.bind<EntityCustomFieldViewModel>(tag = EntityCustomFieldViewModel::class.java.simpleName) with module.provider {
        createCustomFieldViewModel(args, this)
    }
    module.bind<TimelineViewModel>(tag = TimelineViewModel::class.java.simpleName) with module.provider {
        createTimelineViewModel(args, this)
    }
    module.bind<SalesListViewModel>(tag = SalesListViewModel::class.java.simpleName) with module.provider {
        createSalesListViewModel(args, this)
    }
    // This binding is untagged, and singleton creates one Utils on first retrieval and hands that
    // same object back for the life of this container.
    module.bind<Utils>() with module.singleton {
        createUtilSingleton(this)
    }

    // Interface bindings are served by their concrete implementations
    module.bind<FieldsListScreen>() with module.provider {
        createUikitProvider(this)
    }

    module.bind<TimelineScreenProvider>() with module.provider {
        createFeatureProvider(this)
    }

    module.bind<LazyItemRenderer>() with module.provider {
        createSalesListFilter(this)
    }
}

/**
 * Passes the full orgArgs together with the container, whereas the three view models below get
 * only organizationLocalId and the ORG analytics type.
 */
private fun createOrganizationDetailViewModel(args: Screen.OrgDetailsScreen, provider: NoArgBindingDI<*>): OrganizationDetailViewModel {
    return OrganizationDetailViewModel(provider.di, args.orgArgs)
}
private fun createCustomFieldViewModel(args: Screen.OrgDetailsScreen, provider: NoArgBindingDI<*>): EntityCustomFieldViewModel {
    return EntityCustomFieldViewModel(provider.di, args.orgArgs.organizationLocalId, AnalyticsEntityType.ORG)
}
private fun createTimelineViewModel(args: Screen.OrgDetailsScreen, provider: NoArgBindingDI<*>): TimelineViewModel {
    return TimelineViewModel(provider.di, args.orgArgs.organizationLocalId, AnalyticsEntityType.ORG)
}

private fun createSalesListViewModel(args: Screen.OrgDetailsScreen, provider: NoArgBindingDI<*>): SalesListViewModel {
    return SalesListViewModel(provider.di, args.orgArgs.organizationLocalId, AnalyticsEntityType.ORG)
}

private fun createUtilSingleton(scope: NoArgBindingDI<*>): Utils {
    return Utils()
}

private fun createUikitProvider(provider: NoArgBindingDI<*>): FieldsListUiImpl {
    return FieldsListUiImpl()
}

private fun createFeatureProvider(provider: NoArgBindingDI<*>): TimelineScreenImpl {
    return TimelineScreenImpl()
}

private fun createSalesListFilter(provider: NoArgBindingDI<*>): SalesListUIImpl {
    return SalesListUIImpl()
}
