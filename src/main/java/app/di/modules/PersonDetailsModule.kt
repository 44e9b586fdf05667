/*
 * Creates a per-screen Kodein module for a person's details screen. It pulls in the custom-field
 * module once, binds the person, custom-field, timeline and sales-list view models scoped to
 * args.personArgs, and adds UI implementations for their lists.
 */
package app.di.modules

import app.router.screen.Screen
import app.timeline.ui.TimelineScreenImpl
import com.jalvolor.customfield.compose.FieldsListUiImpl
import com.jalvolor.customfield.viewmodel.EntityCustomFieldViewModel
import com.jalvolor.deal.presentation.saleslist.SalesListUIImpl
import com.jalvolor.deal.presentation.saleslist.SalesListViewModel
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.person.presentation.details.viewmodel.PersonDetailViewModel
import com.jalvolor.presentation.timeline.TimelineViewModel
import com.jalvolor.uikit.compose.ui.FieldsListScreen
import com.jalvolor.uikit.compose.ui.TimelineScreenProvider
import com.jalvolor.util.Util
import ui.lazyitems.LazyItemRenderer
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindSingleton
import org.kodein.di.provider
import di.CustomFieldModule

fun personDetailsModule(args: Screen.PersonDetails) = DI.Module(
    "PersonDetails"
) {
    registerPersonDetails(args)
}

private fun DI.Builder.registerPersonDetails(args: Screen.PersonDetails) {
    // importOnce skips the module if this container already imported it, so this can be combined
    // with other modules that import it too.
    importOnce(CustomFieldModule.getModule())
    bind<PersonDetailViewModel>(tag = PersonDetailViewModel::class.java.simpleName) with
        provider { PersonDetailViewModel(this.di, args.personArgs) }
    // Each view model is a provider tagged with its class simple name, so every retrieval creates
    // a new instance. The three entity view models share personLocalId and the PERSON type.
    bind<EntityCustomFieldViewModel>(tag = EntityCustomFieldViewModel::class.java.simpleName) with provider {
        EntityCustomFieldViewModel(
            this.di,
            args.personArgs.personLocalId,
            AnalyticsEntityType.PERSON,
        )
    }
    bind<TimelineViewModel>(tag = TimelineViewModel::class.java.simpleName) with provider {
        TimelineViewModel(
            this.di,
            args.personArgs.personLocalId,
            AnalyticsEntityType.PERSON,
        )
    }
    bind<SalesListViewModel>(tag = SalesListViewModel::class.java.simpleName) with provider {
        SalesListViewModel(
            this.di,
            args.personArgs.personLocalId,
            AnalyticsEntityType.PERSON,
        )
    }

    // Util is the only singleton here, while the untagged UI bindings below give a fresh object
    // per retrieval, resolved by interface type.
    bindSingleton { Util() }
    bind<FieldsListScreen>() with provider { FieldsListUiImpl() }
    bind<TimelineScreenProvider>() with provider { TimelineScreenImpl() }
    bind<LazyItemRenderer>() with provider { SalesListUIImpl() }
}
