/*
 * Builds one Kodein module for each of the lost-reason, deal-details and deal-edit screens, named
 * after the screen and filled by a private register step. Each binding hands off to a small
 * factory. The factory passes the container's own di to the new object and, where needed, the
 * deal's local id from the screen arguments with the DEAL entity type. View models are bound under
 * a tag equal to their class's simple name, so lookups must use that exact tag.
 */
package app.di.modules2

import org.kodein.di.bindings.NoArgBindingDI as BindingContext
import app.velririx.DealRepository
import app.router.screen.Screen
import app.timeline.ui.TimelineScreenImpl
import app.config.OwnerSelectionContent
import app.config.OwnerSelector
import com.jalvolor.customfield.compose.FieldsListUiImpl
import com.jalvolor.customfield.OwnerUIImpl
import com.jalvolor.customfield.viewmodel.EntityCustomFieldViewModel
import com.jalvolor.customfield.viewmodel.EntityFieldViewModel
import com.jalvolor.deal.business.DealBusinessImpl
import com.jalvolor.deal.presentation.detail.viewmodel.DealDetailViewModel2
import com.jalvolor.deal.presentation.edit.DealEditViewModel2
import com.jalvolor.deal.presentation.lostreason.LostReasonViewModel
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.presentation.timeline.TimelineViewModel
import com.jalvolor.uikit.compose.ui.FieldsListScreen
import com.jalvolor.uikit.compose.ui.TimelineScreenProvider
import com.jalvolor.util.Util
import di.CustomFieldModule
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.provider
import org.kodein.di.singleton

fun lostReasonModule(args: Screen.LostReason) = DI.Module("LostReason") {
    registerLostReason()
}

private fun DI.Builder.registerLostReason() {
    // This is a provider binding, so each lookup builds a new LostReasonViewModel rather than
    // reusing one.
    bind<LostReasonViewModel>(tag = LostReasonViewModel::class.java.simpleName) with provider {
        createLostReasonViewModel()
    }
}

private fun BindingContext<*>.createLostReasonViewModel(): LostReasonViewModel =
    LostReasonViewModel(di = this.di)

fun dealDetailsModule(args: Screen.DealDetails) = DI.Module("DealDetails") {
    registerDealDetails(args)
}

private fun DI.Builder.registerDealDetails(args: Screen.DealDetails) {
    import(CustomFieldModule.getModule())

    bind<DealDetailViewModel2>(tag = DealDetailViewModel2::class.java.simpleName) with provider {
        createDealDetailViewModel(args)
    }

    bind<TimelineViewModel>(tag = TimelineViewModel::class.java.simpleName) with provider {
        createTimelineViewModel(args)
    }

    // A singleton binding: one Util per container built from this module, reused by every lookup,
    // unlike the provider bindings around it.
    bind<Util>() with singleton { createUtil() }

    bind<EntityCustomFieldViewModel>(tag = EntityCustomFieldViewModel::class.java.simpleName) with provider {
        createCustomFieldViewModel(args)
    }

    // These untagged interface bindings let consumers resolve by type alone, and each lookup gets
    // a new TimelineScreenImpl or FieldsListUiImpl.
    bind<TimelineScreenProvider>() with provider {
        createUiComponent()
    }

    bind<FieldsListScreen>() with provider {
        createComposeComponent()
    }
}

private fun BindingContext<*>.createDealDetailViewModel(args: Screen.DealDetails): DealDetailViewModel2 =
    DealDetailViewModel2(di = this.di, arguments = args.dealArgs)

/**
 * The timeline and custom-field view models are tied to the same deal, so a deal with local id 42
 * gives each of them entityLocalId 42 and type DEAL.
 */
private fun BindingContext<*>.createTimelineViewModel(args: Screen.DealDetails): TimelineViewModel =
    TimelineViewModel(di = this.di, entityLocalId = args.dealArgs.dealLocalId, entityType = AnalyticsEntityType.DEAL)

private fun BindingContext<*>.createUtil(): Util = Util()

private fun BindingContext<*>.createCustomFieldViewModel(args: Screen.DealDetails): EntityCustomFieldViewModel =
    EntityCustomFieldViewModel(di = this.di, entityLocalId = args.dealArgs.dealLocalId, entityType = AnalyticsEntityType.DEAL)


private fun createUiComponent(): TimelineScreenImpl =
    TimelineScreenImpl()

private fun createComposeComponent(): FieldsListUiImpl = FieldsListUiImpl()

fun dealEditModule(args: Screen.DealEdit) = DI.Module("DealEdit") {
    registerDealEdit(args)
}

private fun DI.Builder.registerDealEdit(args: Screen.DealEdit) {
    import(CustomFieldModule.getModule())

    bind<DealEditViewModel2>(tag = DealEditViewModel2::class.java.simpleName) with provider {
        createDealEditViewModel(args)
    }

    bind<OwnerSelectionContent>() with provider {
        provideCustomFieldHelper()
    }

    // DealRepository is served by DealBusinessImpl, which is built with this container's di on
    // each lookup.
    bind<DealRepository>() with provider {
        provideDealBusiness()
    }

    // OwnerSelector resolves to an EntityFieldViewModel for the deal being edited, while
    // OwnerSelectionContent resolves to OwnerUIImpl, and both are built fresh per lookup.
    bind<OwnerSelector>() with provider {
        createCustomFieldKViewModel(args)
    }
}

private fun BindingContext<*>.createCustomFieldKViewModel(args: Screen.DealEdit): EntityFieldViewModel =
    EntityFieldViewModel(di = this.di, entityId = args.args.dealLocalId, entityType = AnalyticsEntityType.DEAL)

private fun BindingContext<*>.createDealEditViewModel(args: Screen.DealEdit): DealEditViewModel2 =
    DealEditViewModel2(di = this.di, args = args.args)

private fun BindingContext<*>.provideCustomFieldHelper(): OwnerUIImpl = OwnerUIImpl()

private fun BindingContext<*>.provideDealBusiness(): DealBusinessImpl = DealBusinessImpl(di)
