package app.di.modules

import analytics.AnalyticsFacade
import bindings.ConstantBinding
import bindings.ProviderBinding
import bindings.SingletonBinding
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
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken
import app.session.SessionDependencies

private fun registerProviders(builder: DI.Builder) {
    builder.apply {
        // Tag under which the view model is bound. Lookups must pass this same tag; an untagged
        // request for CallSummaryViewModel will not find this binding.
        val callSummaryViewModelKey: String = CallSummaryViewModel::class.java.simpleName

        // Provider binding: every retrieval builds a new view model, unlike the singletons below.
        Bind<CallSummaryViewModel>(
            GenericJVMTypeTokenDelegate(
                typeToken(CallSummaryViewModelTypeToken().superType) as JVMTypeToken<CallSummaryViewModel>,
                CallSummaryViewModel::class.java
            ),
            callSummaryViewModelKey,
            null
        ).with(
            ProviderBinding(
                contextType,
                GenericJVMTypeTokenDelegate(
                    typeToken(CallSummaryViewModelType().superType) as JVMTypeToken<CallSummaryViewModel>,
                    CallSummaryViewModel::class.java
                )
            ) {
                // The view model gets the container itself and pulls its own dependencies from it,
                // so every tagged constant bound in bindCallSummaryData must be present in the
                // same container.
                CallSummaryViewModel(di)
            }
        )
        // The singletons here take scope, context type and explicit context from the builder, so
        // each container that imports this module gets its own instance of each. None is shared
        // across containers.
        Bind<GetPdActivityForCallUseCase>(
            GenericJVMTypeTokenDelegate(
                typeToken(CallSummaryDomainTypeToken().superType) as JVMTypeToken<GetPdActivityForCallUseCase>,
                GetPdActivityForCallUseCase::class.java
            ),
            null,
            null
        ).with(
            SingletonBinding(
                scope,
                contextType,
                explicitContext,
                GenericJVMTypeTokenDelegate(
                    typeToken(CallSummaryUseCaseType().superType) as JVMTypeToken<GetPdActivityForCallUseCase>,
                    GetPdActivityForCallUseCase::class.java
                ),
                null,
                true
            ) {
                GetPdActivityForCallUseCase(di)
            }
        )
        Bind<ActivitySaveUseCase>(
            GenericJVMTypeTokenDelegate(
                typeToken(ActivityDetailTypeToken().superType) as JVMTypeToken<ActivitySaveUseCase>,
                ActivitySaveUseCase::class.java
            ),
            null,
            null
        ).with(
            SingletonBinding(
                scope,
                contextType,
                explicitContext,
                GenericJVMTypeTokenDelegate(
                    typeToken(ActivityDetailBindingType().superType) as JVMTypeToken<ActivitySaveUseCase>,
                    ActivitySaveUseCase::class.java
                ),
                null,
                true
            ) {
                // activityRepository and transactionRunner are not bound in this module. Another
                // module in the same container must supply them, or resolution fails when this
                // singleton is first created.
                ActivitySaveUseCase(
                    activityRepository = directDI.instance(
                        type = GenericJVMTypeTokenDelegate(
                            typeToken(CallRepositoryType().superType) as JVMTypeToken<ActivityRepository>,
                            ActivityRepository::class.java
                        ),
                        tag = null
                    ),
                    transactionRunner = directDI.instance(
                        type = GenericJVMTypeTokenDelegate(
                            typeToken(DatabaseType().superType) as JVMTypeToken<TransactionRunner>,
                            TransactionRunner::class.java
                        ),
                        tag = null
                    )
                )
            }
        )
        // CallSummaryHelper is a singleton, so it reads callSource once, at creation. It stays
        // correct because call_source is a constant fixed for the container's lifetime.
        Bind<CallSummaryHelper>(
            GenericJVMTypeTokenDelegate(
                typeToken(CallSummaryUseCaseTypeToken().superType) as JVMTypeToken<CallSummaryHelper>,
                CallSummaryHelper::class.java
            ),
            null,
            null
        ).with(
            SingletonBinding(
                scope,
                contextType,
                explicitContext,
                GenericJVMTypeTokenDelegate(
                    typeToken(CallSummaryRepositoryType().superType) as JVMTypeToken<CallSummaryHelper>,
                    CallSummaryHelper::class.java
                ),
                null,
                true
            ) {
                // The untagged ActivitySaveUseCase lookup below resolves to the singleton bound
                // above, so the helper shares that instance with everything else in the container.
                CallSummaryHelper(
                    sessionRepository = directDI.instance(
                        type = GenericJVMTypeTokenDelegate(
                            typeToken(UserStoreType().superType) as JVMTypeToken<SessionDependencies>,
                            SessionDependencies::class.java
                        ),
                        tag = null
                    ),
                    sharedPreferences = directDI.instance(
                        type = GenericJVMTypeTokenDelegate(
                            typeToken(SharedPreferencesType().superType) as JVMTypeToken<PreferencesStorage>,
                            PreferencesStorage::class.java
                        ),
                        tag = null
                    ),
                    callSource = directDI.instance(
                        type = GenericJVMTypeTokenDelegate(
                            typeToken(IntegerType().superType) as JVMTypeToken<Int>,
                            Int::class.javaObjectType
                        ),
                        tag = "call_source"
                    ),
                    activitySaveUseCase = directDI.instance(
                        type = GenericJVMTypeTokenDelegate(
                            typeToken(ActivityDetailLookupType().superType) as JVMTypeToken<ActivitySaveUseCase>,
                            ActivitySaveUseCase::class.java
                        ),
                        tag = null
                    ),
                    analyticsFacade = directDI.instance(
                        type = GenericJVMTypeTokenDelegate(
                            typeToken(FeatureFlagsType().superType) as JVMTypeToken<AnalyticsFacade>,
                            AnalyticsFacade::class.java
                        ),
                        tag = null
                    ),
                    callActionsProvider = directDI.instance(
                        type = GenericJVMTypeTokenDelegate(
                            typeToken(PresentationUtilsType().superType) as JVMTypeToken<CallActionsProvider>,
                            CallActionsProvider::class.java
                        ),
                        tag = null
                    )
                )
            }
        )
        // DelayedPdfFileRemover and ActivityPdfFileLoader both resolve PdFileRepository untagged.
        // The container must bind it exactly once; neither binding here provides it.
        Bind<DelayedPdfFileRemover>(
            GenericJVMTypeTokenDelegate(
                typeToken(GuestsUseCaseTypeToken().superType) as JVMTypeToken<DelayedPdfFileRemover>,
                DelayedPdfFileRemover::class.java
            ),
            null,
            null
        ).with(
            SingletonBinding(
                scope,
                contextType,
                explicitContext,
                GenericJVMTypeTokenDelegate(
                    typeToken(GuestsUseCaseType().superType) as JVMTypeToken<DelayedPdfFileRemover>,
                    DelayedPdfFileRemover::class.java
                ),
                null,
                true
            ) {
                DelayedPdfFileRemover(
                    directDI.instance(
                        type = GenericJVMTypeTokenDelegate(
                            typeToken(GuestRepositoryType().superType) as JVMTypeToken<PdFileRepository>,
                            PdFileRepository::class.java
                        ),
                        tag = null
                    )
                )
            }
        )
        Bind<ActivityPdfFileLoader>(
            GenericJVMTypeTokenDelegate(
                typeToken(GuestsRepositoryTypeToken().superType) as JVMTypeToken<ActivityPdfFileLoader>,
                ActivityPdfFileLoader::class.java
            ),
            null,
            null
        ).with(
            SingletonBinding(
                scope,
                contextType,
                explicitContext,
                GenericJVMTypeTokenDelegate(
                    typeToken(GuestsRepositoryType().superType) as JVMTypeToken<ActivityPdfFileLoader>,
                    ActivityPdfFileLoader::class.java
                ),
                null,
                true
            ) {
                ActivityPdfFileLoader(
                    loadPDFFileRepository = directDI.instance(
                        type = GenericJVMTypeTokenDelegate(
                            typeToken(GuestRepositoryLookupType().superType) as JVMTypeToken<PdFileRepository>,
                            PdFileRepository::class.java
                        ),
                        tag = null
                    )
                )
            }
        )
    }
}

/**
 * Returns a builder lambda rather than a module, so the call-specific constants can be bound
 * straight into the caller's builder. Apply it to a given builder only once, because each tag/type
 * pair below may be bound only once per container.
 */
fun buildModule(callSummaryDIModuleData: CallSummaryDIModuleData): ((DI.Builder) -> Unit) = { builder ->
    bindCallSummaryData(callSummaryDIModuleData, builder)
}

/**
 * Binds the per-call values as constants, then imports the shared providers that read them.
 */
private fun bindCallSummaryData(callSummaryDIModuleData: CallSummaryDIModuleData, builder: DI.Builder) {
    callSummaryDIModuleData.apply {
        // Long and Int keys use javaObjectType (the boxed class), so a lookup must use the boxed
        // class too. A key built from the primitive long or int class would not match.
        builder.Bind<Long>(
            tag = "call_start_time_in_millis",
            type = GenericJVMTypeTokenDelegate(
                typeToken(CallStartTimeKey().superType) as JVMTypeToken<Long>,
                Long::class.javaObjectType
            ),
            overrides = null
        ).with(
            ConstantBinding(
                type = GenericJVMTypeTokenDelegate(
                    typeToken(CallStartTimeValueType().superType) as JVMTypeToken<Long>,
                    Long::class.javaObjectType
                ),
                value = callStartTimeInMillis
            )
        )
        builder.Bind<Long>(
            tag = "call_duration_in_millis",
            type = GenericJVMTypeTokenDelegate(
                typeToken(CallDurationKey().superType) as JVMTypeToken<Long>,
                Long::class.javaObjectType
            ),
            overrides = null
        ).with(
            ConstantBinding(
                type = GenericJVMTypeTokenDelegate(
                    typeToken(CallDurationValueType().superType) as JVMTypeToken<Long>,
                    Long::class.javaObjectType
                ),
                value = callDurationInMillis
            )
        )
        builder.Bind<Long>(
            tag = "person_sql_id",
            type = GenericJVMTypeTokenDelegate(
                typeToken(PersonSqlIdKey().superType) as JVMTypeToken<Long>,
                Long::class.javaObjectType
            ),
            overrides = null
        ).with(
            ConstantBinding(
                type = GenericJVMTypeTokenDelegate(
                    typeToken(PersonSqlIdValueType().superType) as JVMTypeToken<Long>,
                    Long::class.javaObjectType
                ),
                value = personSqlId
            )
        )
        // person, org, deal and lead ids are all plain Longs. Only the tag tells them apart, so a
        // typo in a lookup tag resolves to nothing rather than to the wrong id.
        builder.Bind<Long>(
            tag = "org_sql_id",
            type = GenericJVMTypeTokenDelegate(
                typeToken(OrgSqlIdKey().superType) as JVMTypeToken<Long>,
                Long::class.javaObjectType
            ),
            overrides = null
        ).with(
            ConstantBinding(
                type = GenericJVMTypeTokenDelegate(
                    typeToken(OrgSqlIdValueType().superType) as JVMTypeToken<Long>,
                    Long::class.javaObjectType
                ),
                value = orgSqlId
            )
        )
        builder.Bind<Long>(
            tag = "deal_sql_id",
            type = GenericJVMTypeTokenDelegate(
                typeToken(DealSqlIdKey().superType) as JVMTypeToken<Long>,
                Long::class.javaObjectType
            ),
            overrides = null
        ).with(
            ConstantBinding(
                type = GenericJVMTypeTokenDelegate(
                    typeToken(DealSqlIdValueType().superType) as JVMTypeToken<Long>,
                    Long::class.javaObjectType
                ),
                value = dealSqlId
            )
        )
        builder.Bind<Long>(
            tag = "lead_local_id",
            type = GenericJVMTypeTokenDelegate(
                typeToken(LeadLocalIdKey().superType) as JVMTypeToken<Long>,
                Long::class.javaObjectType
            ),
            overrides = null
        ).with(
            ConstantBinding(
                type = GenericJVMTypeTokenDelegate(
                    typeToken(LeadLocalIdValueType().superType) as JVMTypeToken<Long>,
                    Long::class.javaObjectType
                ),
                value = leadLocalid
            )
        )
        builder.Bind<Long>(
            tag = "activity_sql_id",
            type = GenericJVMTypeTokenDelegate(
                typeToken(ActivitySqlIdKey().superType) as JVMTypeToken<Long>,
                Long::class.javaObjectType
            ),
            overrides = null
        ).with(
            ConstantBinding(
                type = GenericJVMTypeTokenDelegate(
                    typeToken(ActivitySqlIdValueType().superType) as JVMTypeToken<Long>,
                    Long::class.javaObjectType
                ),
                value = activitySqlId
            )
        )
        // The tag "call_source" and Int::class.javaObjectType must match the lookup in the
        // CallSummaryHelper binding exactly. Change both together.
        builder.Bind<Int>(
            tag = "call_source",
            type = GenericJVMTypeTokenDelegate(
                typeToken(CallSourceKey().superType) as JVMTypeToken<Int>,
                Int::class.javaObjectType
            ),
            overrides = null
        ).with(
            ConstantBinding(
                type = GenericJVMTypeTokenDelegate(
                    typeToken(CallSourceValueType().superType) as JVMTypeToken<Int>,
                    Int::class.javaObjectType
                ),
                value = callSource
            )
        )
        builder.Bind<String>(
            tag = "incoming_call",
            type = GenericJVMTypeTokenDelegate(
                typeToken(IncomingCallKey().superType) as JVMTypeToken<String>,
                String::class.java
            ),
            overrides = null
        ).with(
            ConstantBinding(
                type = GenericJVMTypeTokenDelegate(
                    typeToken(IncomingCallValueType().superType) as JVMTypeToken<String>,
                    String::class.java
                ),
                value = incomingCallText
            )
        )
        builder.Bind<String>(
            tag = "outgoing_call",
            type = GenericJVMTypeTokenDelegate(
                typeToken(OutgoingCallKey().superType) as JVMTypeToken<String>,
                String::class.java
            ),
            overrides = null
        ).with(
            ConstantBinding(
                type = GenericJVMTypeTokenDelegate(
                    typeToken(OutgoingCallValueType().superType) as JVMTypeToken<String>,
                    String::class.java
                ),
                value = outgoingCallText
            )
        )
        // callSummaryModule is a named module, and Kodein rejects importing the same named module
        // twice into one builder. Calling this twice on one builder therefore fails.
        builder.import(callSummaryModule)
        // Audio note modules go into the same builder, so they can see the constants bound above.
        AudioNoteModules.getAllModules().invoke(builder)
    }
}

// Type references from which the binding keys and the looked-up types are built.
class OutgoingCallKey : TypeReference<String>()
/**
 * Each reference must be its own subclass, so that superType keeps the generic argument despite
 * erasure. The class name has no effect; only the type argument decides which key is built.
 */
class CallStartTimeKey : TypeReference<Long>()
class CallDurationKey : TypeReference<Long>()
class PersonSqlIdKey : TypeReference<Long>()
class OrgSqlIdKey : TypeReference<Long>()
class DealSqlIdKey : TypeReference<Long>()
class LeadLocalIdKey : TypeReference<Long>()
class ActivitySqlIdKey : TypeReference<Long>()
class CallSourceKey : TypeReference<Int>()
class IncomingCallKey : TypeReference<String>()
class OutgoingCallValueType : TypeReference<String>()
class CallStartTimeValueType : TypeReference<Long>()
class CallDurationValueType : TypeReference<Long>()
class PersonSqlIdValueType : TypeReference<Long>()
class OrgSqlIdValueType : TypeReference<Long>()
class DealSqlIdValueType : TypeReference<Long>()
class LeadLocalIdValueType : TypeReference<Long>()
class ActivitySqlIdValueType : TypeReference<Long>()
class CallSourceValueType : TypeReference<Int>()
class IncomingCallValueType : TypeReference<String>()
class CallSummaryDomainTypeToken : TypeReference<GetPdActivityForCallUseCase>()
class ActivityDetailTypeToken : TypeReference<ActivitySaveUseCase>()
class CallSummaryUseCaseTypeToken : TypeReference<CallSummaryHelper>()
class GuestsUseCaseTypeToken : TypeReference<DelayedPdfFileRemover>()
class GuestsRepositoryTypeToken : TypeReference<ActivityPdfFileLoader>()
class CallSummaryViewModelTypeToken : TypeReference<CallSummaryViewModel>()
/**
 * A binding's key type and created type come from two separate reference classes with the same
 * type argument. Keep those arguments identical when editing either one.
 */
class CallSummaryViewModelType : TypeReference<CallSummaryViewModel>()
class CallSummaryUseCaseType : TypeReference<GetPdActivityForCallUseCase>()
class ActivityDetailBindingType : TypeReference<ActivitySaveUseCase>()
class CallSummaryRepositoryType : TypeReference<CallSummaryHelper>()
class GuestsUseCaseType : TypeReference<DelayedPdfFileRemover>()
class GuestsRepositoryType : TypeReference<ActivityPdfFileLoader>()
class CallRepositoryType : TypeReference<ActivityRepository>()
class DatabaseType : TypeReference<TransactionRunner>()
/**
 * Built with Int::class.javaObjectType at its use, so it resolves to the boxed Integer key bound
 * under "call_source".
 */
class IntegerType : TypeReference<Int>()
class UserStoreType : TypeReference<SessionDependencies>()
class SharedPreferencesType : TypeReference<PreferencesStorage>()
class ActivityDetailLookupType : TypeReference<ActivitySaveUseCase>()
class FeatureFlagsType : TypeReference<AnalyticsFacade>()
class PresentationUtilsType : TypeReference<CallActionsProvider>()
class GuestRepositoryType : TypeReference<PdFileRepository>()
class GuestRepositoryLookupType : TypeReference<PdFileRepository>()

/**
 * The module holds only the registration lambda. registerProviders runs on each import, which is
 * why singletons are created per container rather than once per process.
 */
private val callSummaryModule = DI.Module("CallSummaryModule") {
    registerProviders(this)
}
