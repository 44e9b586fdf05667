/*
 * Builds a separate Kodein module for each lead screen (list, details and edit) from that screen's
 * navigation arguments, so each screen's container hands out view models tied to the lead it
 * shows. Each public function wraps a private declare function that registers the bindings. Each
 * binding's provider calls a private factory that reads the captured screen args and the resolving
 * container's di. The details and edit modules also import CustomFieldModule.module. Every binding
 * here is a provider, so each lookup builds a new instance.
 */
package app.di.modules2

import com.jalvolor.customfield.OwnerUIImpl as CustomFieldHandler
import com.jalvolor.customfield.compose.FieldsListUiImpl
import com.jalvolor.customfield.viewmodel.EntityCustomFieldViewModel
import com.jalvolor.customfield.viewmodel.EntityFieldViewModel
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.presentation.leads.detail.LeadDetailViewModel
import com.jalvolor.presentation.leads.editing.LeadEditViewModel
import com.jalvolor.presentation.leads.listcompose.LeadListViewModel
import com.jalvolor.presentation.timeline.TimelineViewModel
import com.jalvolor.uikit.compose.ui.FieldsListScreen
import com.jalvolor.uikit.compose.ui.TimelineScreenProvider
import app.config.OwnerSelectionContent
import app.config.OwnerSelector
import di.CustomFieldModule
import org.kodein.di.DI
import router.args.LeadDetailsInitArgs
import router.args.LeadEditInitArgs
import org.kodein.di.bind
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.provider
import app.router.screen.Screen
import app.timeline.ui.TimelineScreenImpl

/**
 * The args are captured by the module's init lambda, so a module built for one screen serves only
 * that screen's list arguments.
 */
fun leadListModule(
	args: Screen.LeadList
): DI.Module {
	// allowSilentOverride = false makes Kodein reject a binding in this module that would replace
	// an existing one without an explicit override; the other two modules set it the same way.
	return DI.Module(
		"LeadListDi",
		allowSilentOverride = false,
		init = { declareLeadListBindings(args, this) },
	)
}

private fun declareLeadListBindings(
	args: Screen.LeadList,
	module: DI.Builder,
) {
	// Tagged with the class's simple name, so a lookup must pass that same tag string; an untagged
	// LeadListViewModel lookup does not match this binding.
	module.bind<LeadListViewModel>(
		tag = LeadListViewModel::class.java.simpleName,
	) with module.provider { createLeadListViewModel(args, this) }
}

private fun createLeadListViewModel(
	args: Screen.LeadList,
	scope: NoArgBindingDI<Any>
): LeadListViewModel {
	// Passes the resolving container through as di, together with only the list part of the screen
	// args.
	return LeadListViewModel(
		di = scope.di,
		args = args.leadListArgs,
	)
}

fun leadDetailsModule(
	args: Screen.LeadDetails
): DI.Module {
	return DI.Module(
		"leadDetailsDi",
		allowSilentOverride = false,
		init = { declareLeadDetailBindings(args, this) },
	)
}

private fun declareLeadDetailBindings(
	args: Screen.LeadDetails,
	module: DI.Builder,
) {
	// Brings CustomFieldModule's bindings into this module, so the details container can resolve
	// them alongside the screen's own bindings.
	module.import(CustomFieldModule.module)

	module.bind<LeadDetailViewModel>(
		tag = LeadDetailViewModel::class.java.simpleName,
	) with module.provider { createLeadDetailViewModel(args, this) }
	// The timeline and custom-field view models follow the same lead: both get
	// leadDetailsArgs.leadId, the lead's local id, with entity type LEAD.
	module.bind<TimelineViewModel>(
		tag = TimelineViewModel::class.java.simpleName,
	) with module.provider { createTimelineViewModel(args, this) }
	module.bind<EntityCustomFieldViewModel>(
		tag = EntityCustomFieldViewModel::class.java.simpleName,
	) with module.provider { createCustomFieldViewModel(args, this) }
	// These UI bindings need no args or dependencies; each lookup returns a new TimelineScreenImpl
	// or FieldsListUiImpl.
	module.bind<TimelineScreenProvider>() with module.provider { createServiceInstance(this) }
	module.bind<FieldsListScreen>() with module.provider { createCustomFieldComposeInstance(this) }
}

private fun createLeadDetailViewModel(
	args: Screen.LeadDetails,
	scope: NoArgBindingDI<Any>
): LeadDetailViewModel {
	return LeadDetailViewModel(
		di = scope.di,
		args = args.leadDetailsArgs,
	)
}

private fun createTimelineViewModel(
	args: Screen.LeadDetails,
	scope: NoArgBindingDI<Any>
): TimelineViewModel {
	return TimelineViewModel(
		di = scope.di,
		entityLocalId = args.leadDetailsArgs.leadId,
		entityType = AnalyticsEntityType.LEAD,
	)
}

private fun createCustomFieldViewModel(
	args: Screen.LeadDetails, scope: NoArgBindingDI<Any>
): EntityCustomFieldViewModel {
	return EntityCustomFieldViewModel(
		di = scope.di,
		entityLocalId = args.leadDetailsArgs.leadId,
		entityType = AnalyticsEntityType.LEAD
	)
}

private fun createServiceInstance(
	scope: NoArgBindingDI<Any>
): TimelineScreenImpl {
	return TimelineScreenImpl()
}

private fun createCustomFieldComposeInstance(
	scope: NoArgBindingDI<Any>
): FieldsListUiImpl {
	return FieldsListUiImpl()
}

fun leadEditModule(args: Screen.LeadEdit): DI.Module{
	return DI.Module(
		"LeadEditDi",
		allowSilentOverride = false,
		init = { declareLeadEditBindings(args,this) },
	)
}

private fun declareLeadEditBindings(
	args: Screen.LeadEdit, module: DI.Builder
) {
	// Same import as the details module, so the custom-field bindings are also available in the
	// editor's container.
	module.import(CustomFieldModule.module)

	module.bind<LeadEditViewModel>(
		tag = LeadEditViewModel::class.java.simpleName,
	) with module.provider { createLeadEditViewModel(args, this) }
	// OwnerSelectionContent resolves to CustomFieldHandler, the alias under which OwnerUIImpl is
	// imported.
	module.bind<OwnerSelectionContent>() with module.provider { createCustomFieldHandler(this) }
	// OwnerSelector resolves to an EntityFieldViewModel for the edited lead.
	module.bind<OwnerSelector>() with module.provider { createCustomFieldFormViewModel(args, this) }
}

private fun createCustomFieldFormViewModel(
	args: Screen.LeadEdit,
	scope: NoArgBindingDI<Any>
): EntityFieldViewModel {
	// entityId may be null here, because the edit args' leadId is nullable.
	return EntityFieldViewModel(
		di = scope.di,
		entityId = args.leadEditArgs.leadId,
		entityType = AnalyticsEntityType.LEAD
	)
}

private fun createLeadEditViewModel(
	args: Screen.LeadEdit,
	scope: NoArgBindingDI<Any>
): LeadEditViewModel {
	return LeadEditViewModel(
		di = scope.di,
		args = args.leadEditArgs,
	)
}

private fun createCustomFieldHandler(scope: NoArgBindingDI<Any>): CustomFieldHandler {
	return CustomFieldHandler()
}

/** The lead the details screen shows, by its local id. */
private val LeadDetailsInitArgs.leadId: Long
	get() = leadLocalId

/** The lead the editor edits (null for a new lead), by its local id. */
private val LeadEditInitArgs.leadId: Long?
	get() = leadLocalId
