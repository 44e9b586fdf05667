/*
 * Registers a Kodein DI module where every remote API type is a singleton built on its first
 * retrieval. taggedServiceFactories binds one TaggedServiceFactory per ApiErrorType constant,
 * built from the session's SessionDependencies and an optional PreferencesStorage. Most other
 * bindings look up one of those factories by its tag and pass it the wanted type's Class. Two
 * bindings take other paths: the picture URL resolver and cookie persistor are built directly, and
 * remote.ListApi gets its own Retrofit. Kodein runs the binding lambdas only when a value is
 * retrieved, so the order of the helper calls in the module block carries no meaning.
 */
package app.di2

import api3.ActivityApi
import api3.ActivityTypeApi
import api3.DealService
import api3.FileApi
import api3.NoteApi
import api3.OrganizationApi
import api3.PersonApi
import api3.RecentsApi
import api3.RelatedIdsApi
import api3.CurrencyService
import api3.DealParticipantService
import api3.DealSummaryService
import api3.FastisSyncService
import api3.FieldGroupService
import api3.FieldService
import api3.FileConverterService
import api3.FilterService
import api3.FlowApi
import api3.FollowerService
import api3.IntercomIdentityService
import api3.LegacyTeamsApi
import api3.MailService
import api3.NavigationApi
import api3.NoteService
import api3.PersonService
import api3.PipelinesApi
import api3.PlanItemsApi
import api3.ProjectsApi
import api3.RestrictedUsersApi
import api3.ProductApi
import api3.SalesAssistantService
import api3.UserService
import api3.WebToMobileCallService
import app.auth.error.ApiErrorType
import app.http.RetrofitFactory
import app.session.SessionDependencies
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.commonfeatures.business.duplicatecheck.DuplicateSpotterApi
import com.jalvolor.commonfeatures.business.emailtemplates.EmailTemplateApi
import deeplinking.DeepLinkingApi
import app.pictures.PictureUrlResolver
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import session.Session
import app.utils.ProfileImageUrlProvider
import api2.TaggedServiceFactory
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.instanceOrNull
import org.kodein.di.singleton
import search.api.ItemSearchApi

/**
 * With allowSilentOverride = false, Kodein rejects a second binding for the same type and tag
 * unless it is declared as an override. A type moved between helpers must therefore leave its old
 * helper, or building the container fails.
 */
val apiModule = DI.Module("JalvolorApi", allowSilentOverride = false) {
    cookieJar()
    apiService()
    emailTemplateService()
    sessionService()
    authService()
    noApiService()
    syncService()
    intercomIdentityService()
    dealService()
    activityService()
    localService()
    organizationService()
    emailService()
    notificationService()
    fileService()
    productService()
    leadsService()
    personService()
    settingsService()
    taskService()
    deals2Service()
    callService()
    recentsService()
    noApiCacheService()
    statsService()
    webhookService()
    filterService()
    duplicateCheckService()
    datasyncService()
    appService()
    reportService()
    templateService()
    offlineService()
    testflightService()
    remoteSourceServices()
    // This call comes last, yet the helpers above can still use its factories, because a tagged
    // lookup happens only when a service is first retrieved, after all bindings exist.
    taggedServiceFactories()
}

/**
 * One service factory per tag for the session whose container this is (the services above are
 * created through them).
 */
private fun DI.Builder.taggedServiceFactories() {
    // entries covers every constant of the enum, so a newly added ApiErrorType gets its own
    // factory binding here with no other edit. DEFAULT and NO_API, the tags used below, each
    // resolve to a separate singleton factory.
    ApiErrorType.entries.forEach { tag ->
        bind<TaggedServiceFactory>(tag = tag) with singleton {
            // SessionDependencies is required, so the lookup fails if the container lacks it.
            // instanceOrNull hands the factory null instead of failing when no PreferencesStorage
            // is bound.
            RetrofitFactory.createApiForTag(tag, instance<SessionDependencies>(), instanceOrNull<PreferencesStorage>())
        }
    }
}

private fun DI.Builder.cookieJar() {
    // Both instance() calls are resolved by the parameter types of the ProfileImageUrlProvider
    // constructor. Consumers retrieve it under the PictureUrlResolver type.
    bind<PictureUrlResolver>() with singleton { ProfileImageUrlProvider(instance(), instance()) }
    // the session's cookie store, which RetrofitFactory's cookie jar writes (it holds the session token)
    bind<SharedPrefsCookiePersistor>() with singleton { SharedPrefsCookiePersistor(instance<Session>().context) }
}

private fun DI.Builder.apiService() {
    // The first retrieval of FlowApi resolves the DEFAULT factory, creating it if needed, and
    // calls createService once. Every later retrieval from this container returns that same
    // object, and the helpers below all follow this pattern.
    bind<FlowApi>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(FlowApi::class.java) }
}

private fun DI.Builder.noApiService() {
    // NO_API is used by four bindings in this module: FileConverterService,
    // search.api.ItemSearchApi, PlanItemsApi and RestrictedUsersApi. Moving a service to another
    // factory only means changing its tag argument.
    bind<FileConverterService>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.NO_API).createService(FileConverterService::class.java) }
}

private fun DI.Builder.sessionService() {
    // The helper's name does not match its body, which binds OrganizationApi. Look in the body,
    // not the name, to find which type a helper provides.
    bind<OrganizationApi>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(OrganizationApi::class.java) }
}

private fun DI.Builder.authService() {
    // DealService is bound here under the DEFAULT factory.
    bind<DealService>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(DealService::class.java) }
}

private fun DI.Builder.syncService() {
    bind<WebToMobileCallService>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(WebToMobileCallService::class.java) }
}

private fun DI.Builder.intercomIdentityService() {
    bind<IntercomIdentityService>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(IntercomIdentityService::class.java) }
}

private fun DI.Builder.dealService() {
    bind<RecentsApi>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(RecentsApi::class.java) }
}

private fun DI.Builder.activityService() {
    bind<NoteService>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(NoteService::class.java) }
}

private fun DI.Builder.organizationService() {
    bind<SalesAssistantService>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(SalesAssistantService::class.java) }
}

private fun DI.Builder.notificationService() {
    bind<LegacyTeamsApi>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(LegacyTeamsApi::class.java) }
}

private fun DI.Builder.fileService() {
    bind<CurrencyService>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(CurrencyService::class.java) }
}

private fun DI.Builder.emailTemplateService() {
    bind<EmailTemplateApi>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(EmailTemplateApi::class.java) }
}

private fun DI.Builder.productService() {
    bind<UserService>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(UserService::class.java) }
}

private fun DI.Builder.leadsService() {
    bind<FilterService>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(FilterService::class.java) }
}

private fun DI.Builder.personService() {
    bind<FieldService>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(FieldService::class.java) }
}

private fun DI.Builder.noApiCacheService() {
    // This ItemSearchApi is the search.api type imported above. It is a different class from
    // api3.ItemSearchApi in remoteSourceServices, so both bindings exist side by side without an
    // override.
    bind<ItemSearchApi>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.NO_API).createService(ItemSearchApi::class.java) }
}

private fun DI.Builder.settingsService() {
    bind<PersonApi>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(PersonApi::class.java) }
}

private fun DI.Builder.taskService() {
    bind<DealSummaryService>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(DealSummaryService::class.java) }
}

private fun DI.Builder.filterService() {
    bind<DeepLinkingApi>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(DeepLinkingApi::class.java) }
}

private fun DI.Builder.duplicateCheckService() {
    bind<DuplicateSpotterApi>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(DuplicateSpotterApi::class.java) }
}

private fun DI.Builder.deals2Service() {
    bind<FieldGroupService>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(FieldGroupService::class.java) }
}

private fun DI.Builder.callService() {
    bind<FastisSyncService>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(FastisSyncService::class.java) }
}

private fun DI.Builder.recentsService() {
    bind<NavigationApi>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(NavigationApi::class.java) }
}

private fun DI.Builder.statsService() {
    bind<ProjectsApi>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(ProjectsApi::class.java) }
}

private fun DI.Builder.localService() {
    // PlanItemsApi goes through the NO_API factory, so its calls use a different factory instance
    // from the DEFAULT services.
    bind<PlanItemsApi>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.NO_API).createService(PlanItemsApi::class.java) }
}

private fun DI.Builder.webhookService() {
    bind<PersonService>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(PersonService::class.java) }
}

private fun DI.Builder.datasyncService() {
    bind<PipelinesApi>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(PipelinesApi::class.java) }
}

private fun DI.Builder.offlineService() {
    // RestrictedUsersApi is also created through the NO_API factory.
    bind<RestrictedUsersApi>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.NO_API).createService(RestrictedUsersApi::class.java) }
}

private fun DI.Builder.emailService() {
    bind<MailService>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(MailService::class.java) }
}

private fun DI.Builder.appService() {
    bind<ActivityApi>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(ActivityApi::class.java) }
}

private fun DI.Builder.reportService() {
    bind<DealParticipantService>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(DealParticipantService::class.java) }
    // This helper registers two independent singletons. Retrieving DealParticipantService does not
    // create ProductApi, and the two share only the DEFAULT factory they both resolve.
    bind<ProductApi>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(ProductApi::class.java) }
}

private fun DI.Builder.templateService() {
    bind<FollowerService>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(FollowerService::class.java) }
}

private fun DI.Builder.testflightService() {
    bind<RelatedIdsApi>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(RelatedIdsApi::class.java) }
}

/**
 * The other services the session's remote data sources resolve (activity types, notes, files, the
 * people search of the pickers).
 */
private fun DI.Builder.remoteSourceServices() {
    // The four bindings in this block each create one service from the DEFAULT factory the first
    // time it is retrieved.
    bind<ActivityTypeApi>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(ActivityTypeApi::class.java) }
    bind<NoteApi>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(NoteApi::class.java) }
    bind<FileApi>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(FileApi::class.java) }
    // The fully qualified name is needed because the simple name ItemSearchApi in this file refers
    // to the search.api import.
    bind<api3.ItemSearchApi>() with singleton { instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(api3.ItemSearchApi::class.java) }
    // the completed onboarding actions (di2/UtilModuleKt's RecentItemsProvider), on the session's
    // Retrofit as the DEFAULT factory builds it (the factories' tag index does not list this service)
    bind<remote.ListApi>() with singleton {
        // This binding does not go through any TaggedServiceFactory. Its singleton builds one
        // Retrofit when ListApi is first retrieved and creates only ListApi from it, passing
        // isStrictMode = true. PreferencesStorage may be null here, the same as for the tagged
        // factories.
        RetrofitFactory.createRetrofitForUrl(instance<SessionDependencies>(), instanceOrNull<PreferencesStorage>(), isStrictMode = true)
            .create(remote.ListApi::class.java)
    }
}
