/*
 * Builds a Kodein setup block for a call summary screen. buildModule returns a lambda that, when
 * applied to a DI builder, binds the call's data as tagged constants, imports the call summary
 * module and then runs allModules on that same builder. Bindings in the module are resolved
 * lazily, so CallSummaryHelper reads the "call_source" constant and the ActivitySaveUseCase
 * singleton only when first requested. The view model and GetPdActivityForCallUseCase receive the
 * container itself and look up their own dependencies.
 */
package app.di.modules

import analytics.AnalyticsFacade
import com.jalvolor.activity.presentation.detail.ActivitySaveUseCase
import com.jalvolor.base.presentation.utils.CallActionsProvider
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.domain.callsummary.CallSummaryHelper
import com.jalvolor.domain.callsummary.GetPdActivityForCallUseCase
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.PdFileRepository
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.ui.activities.callsummary.CallSummaryViewModel
import com.jalvolor.util.guests.ActivityPdfFileLoader
import com.jalvolor.util.guests.DelayedPdfFileRemover
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindConstant
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton
import app.session.SessionDependencies

private fun registerProviders(builder: DI.Builder) {
    builder.apply {
        // Lookups must use this exact string, the simple class name "CallSummaryViewModel".
        val callSummaryViewModelKey: String = CallSummaryViewModel::class.java.simpleName

        // A provider binding builds a new view model on each retrieval and caches none.
        bind<CallSummaryViewModel>(tag = callSummaryViewModelKey) with provider {
            // The view model gets the container, so it can resolve the tagged constants bound in
            // bindCallSummaryData.
            CallSummaryViewModel(di)
        }
        // The singletons here are declared in a module imported per container, so each container
        // that imports this module gets its own instance of each. None is shared across containers.
        bind<GetPdActivityForCallUseCase>() with singleton { GetPdActivityForCallUseCase(di) }
        // Built on first retrieval, so ActivityRepository and TransactionRunner must be bound in
        // the container by then.
        bind<ActivitySaveUseCase>() with singleton {
            ActivitySaveUseCase(
                activityRepository = instance<ActivityRepository>(),
                transactionManager = instance<TransactionRunner>()
            )
        }
        bind<CallSummaryHelper>() with singleton {
            CallSummaryHelper(
                session = instance<SessionDependencies>(),
                sessionPrefs = instance<PreferencesStorage>(),
                callSource = instance<Int>(tag = "call_source"),
                pdActivityInteractor = instance<ActivitySaveUseCase>(),
                analyticsManager = instance<AnalyticsFacade>(),
                callUtils = instance<CallActionsProvider>()
            )
        }
        // Both file helpers resolve PdFileRepository from the container when each is first built.
        bind<DelayedPdfFileRemover>() with singleton { DelayedPdfFileRemover(instance<PdFileRepository>()) }
        bind<ActivityPdfFileLoader>() with singleton { ActivityPdfFileLoader(instance<PdFileRepository>()) }
    }
}

/**
 * Nothing is bound until the returned lambda runs, for example DI { buildModule(data)(this) }.
 */
fun buildModule(callSummaryDIModuleData: CallSummaryDIModuleData): ((DI.Builder) -> Unit) = { builder ->
    bindCallSummaryData(callSummaryDIModuleData, builder)
}

private fun bindCallSummaryData(callSummaryDIModuleData: CallSummaryDIModuleData, builder: DI.Builder) {
    callSummaryDIModuleData.apply {
        // Long and Int constants are bound under their boxed types, as the tagged Long and Int
        // lookups of the use cases ask for them.
        builder.bindConstant(tag = "call_start_time_in_millis") { callStartTimeInMillis }
        builder.bindConstant(tag = "call_duration_in_millis") { callDurationInMillis }
        builder.bindConstant(tag = "person_sql_id") { personSqlId }
        builder.bindConstant(tag = "org_sql_id") { orgSqlId }
        builder.bindConstant(tag = "deal_sql_id") { dealSqlId }
        builder.bindConstant(tag = "lead_local_id") { leadLocalid }
        builder.bindConstant(tag = "activity_sql_id") { activitySqlId }
        // The tag "call_source" must match the lookup in the CallSummaryHelper binding exactly.
        builder.bindConstant(tag = "call_source") { callSource }
        // Bound under the declared type of the text property.
        builder.bindConstant(tag = "incoming_call") { incomingCallText }
        builder.bindConstant(tag = "outgoing_call") { outgoingCallText }
        builder.import(callSummaryModule)
        // Runs after the import on the same builder, so its bindings go into the same container.
        allModules.invoke(builder)
    }
}

private val callSummaryModule = DI.Module("CallSummaryModule") {
    // Passing the module's builder places every binding from registerProviders inside this module.
    registerProviders(this)
}
