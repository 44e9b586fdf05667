/*
 * Builds Retrofit clients for the app's HTTP services. Each one starts from a fresh builder copied
 * from the shared HttpClientProvider client, so the shared client itself is left unchanged. A
 * Context selects the app host and a cookie jar stored under that context. A SessionDependencies
 * instead selects the session domain, that session's cookies and an auth header when a token is
 * stored. createRetrofit alone sets interceptors, redirects, the DI container and the Gson
 * converter; the V1, ForUrl and Unversioned builders only compute a base URL and defaults before
 * delegating to it, and createApiForTag picks a variant per ApiErrorType.
 */
package app.http

import android.content.Context
import android.os.Build
import api2.GsonProvider
import api2.TaggedServiceFactory
import api3.ActivityApi
import api3.ActivityTypeApi
import api3.CallSummaryApi
import api3.ChangesApi
import api3.ChannelApi
import api3.CurrencyService
import api3.DealParticipantService
import api3.DealService
import api3.DealSummaryService
import api3.FastisSyncService
import api3.FieldGroupService
import api3.FieldService
import api3.FileConverterService
import api3.FilterService
import api3.FileApi
import api3.FlowApi
import api3.FollowerService
import api3.IntercomIdentityService
import api3.ItemSearchApi
import api3.LeadPostConvertService
import api3.LeadService
import api3.LegacyTeamsApi
import api3.MailService
import api3.NavigationApi
import api3.NoteApi
import api3.NoteService
import api3.OrganizationApi
import api3.PersonApi
import api3.PersonDuplicateApi
import api3.PersonService
import api3.PipelinesApi
import api3.PlanItemsApi
import api3.ProductApi
import api3.ProjectsApi
import api3.RecentsApi
import api3.RelatedIdsApi
import api3.RestrictedUsersApi
import api3.SalesAssistantService
import api3.UsageCapService
import api3.UserService
import api3.ValueApi
import api3.WebToMobileCallService
import app.auth.error.ApiErrorType
import deeplinking.DeepLinkingApi
import app.devices.DeviceApi
import app.interceptors.AuthHeaderInterceptor
import app.interceptors.StrictModeInterceptor
import app.session.SessionDependencies
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.jalvolor.AppConfigurator
import com.jalvolor.JalvolorApp
import com.jalvolor.commonfeatures.business.duplicatecheck.DuplicateSpotterApi
import com.jalvolor.commonfeatures.business.emailtemplates.EmailTemplateApi
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import okhttp3.OkHttpClient
import org.kodein.di.android.closestDI
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import session.cookies.SessionConfig

/**
 * Maps API service interfaces to the [ApiErrorType] they are created with.
 */
private val sessionTagByClass: Map<Class<*>, ApiErrorType> =
    mapOf(
        PersonApi::class.java to ApiErrorType.DEFAULT,
        WebToMobileCallService::class.java to ApiErrorType.DEFAULT,
        PersonApi::class.java to ApiErrorType.DEFAULT,
        NoteService::class.java to ApiErrorType.DEFAULT,
        DealParticipantService::class.java to ApiErrorType.DEFAULT,
        FileConverterService::class.java to ApiErrorType.NO_API,
        DealService::class.java to ApiErrorType.DEFAULT,
        EmailTemplateApi::class.java to ApiErrorType.DEFAULT,
        WebToMobileCallService::class.java to ApiErrorType.DEFAULT,
        MailService::class.java to ApiErrorType.DEFAULT,
        LeadService::class.java to ApiErrorType.DEFAULT,
        OrganizationApi::class.java to ApiErrorType.DEFAULT,
        ProductApi::class.java to ApiErrorType.DEFAULT,
        CurrencyService::class.java to ApiErrorType.DEFAULT,
        UserService::class.java to ApiErrorType.DEFAULT,
        UsageCapService::class.java to ApiErrorType.DEFAULT,
        DeepLinkingApi::class.java to ApiErrorType.DEFAULT,
        ItemSearchApi::class.java to ApiErrorType.DEFAULT,
        FastisSyncService::class.java to ApiErrorType.DEFAULT,
        FilterService::class.java to ApiErrorType.DEFAULT,
        LeadPostConvertService::class.java to ApiErrorType.NO_API,
        FollowerService::class.java to ApiErrorType.DEFAULT,
        PipelinesApi::class.java to ApiErrorType.DEFAULT,
        ProjectsApi::class.java to ApiErrorType.DEFAULT,
        ValueApi::class.java to ApiErrorType.DEFAULT,
        PersonDuplicateApi::class.java to ApiErrorType.DEFAULT,
        RecentsApi::class.java to ApiErrorType.DEFAULT,
        ChangesApi::class.java to ApiErrorType.DEFAULT,
        NavigationApi::class.java to ApiErrorType.DEFAULT,
        DealSummaryService::class.java to ApiErrorType.DEFAULT,
        search.api.ItemSearchApi::class.java to ApiErrorType.NO_API,
        FieldService::class.java to ApiErrorType.DEFAULT,
        FieldGroupService::class.java to ApiErrorType.DEFAULT,
        LegacyTeamsApi::class.java to ApiErrorType.DEFAULT,
        PlanItemsApi::class.java to ApiErrorType.NO_API,
        IntercomIdentityService::class.java to ApiErrorType.DEFAULT,
        DeviceApi::class.java to ApiErrorType.DEFAULT,
        DuplicateSpotterApi::class.java to ApiErrorType.DEFAULT,
        SalesAssistantService::class.java to ApiErrorType.DEFAULT,
        CallSummaryApi::class.java to ApiErrorType.DEFAULT,
        ChannelApi::class.java to ApiErrorType.DEFAULT,
        FlowApi::class.java to ApiErrorType.DEFAULT,
        RestrictedUsersApi::class.java to ApiErrorType.NO_API,
        PersonService::class.java to ApiErrorType.DEFAULT,
        // the services the remote data sources create that the map lacked
        ActivityApi::class.java to ApiErrorType.DEFAULT,
        ActivityTypeApi::class.java to ApiErrorType.DEFAULT,
        NoteApi::class.java to ApiErrorType.DEFAULT,
        FileApi::class.java to ApiErrorType.DEFAULT,
        RelatedIdsApi::class.java to ApiErrorType.DEFAULT,
    )

/**
 * Holds no state of its own; every call builds a new OkHttp client and a new Retrofit.
 */
object RetrofitFactory {

// Public entry to the same cookie and auth-header setup createRetrofit uses, for callers that
// build their own OkHttpClient.
fun configureCookies(
    context: Context?,
    session: SessionDependencies?,
    builder: OkHttpClient.Builder,
) = installCookieJar(context, session, builder)

private fun installCookieJar(
    context: Context?,
    session: SessionDependencies?,
    httpClientBuilder: OkHttpClient.Builder,
) {
    // A context takes precedence over a session, so when both are given the session is ignored
    // here and no auth header is added. If both are null, the builder keeps whatever cookie jar it
    // copied from the shared client.
    if (context != null) {
        httpClientBuilder.cookieJar(
            PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(context)),
        )
    } else if (session != null) {
        // Cookies are read from and written to the preferences of the session's own context rather
        // than a caller's context.
        val persistor = SharedPrefsCookiePersistor(session.context)
        // The token is looked up once, from cookies already persisted when the client is built; a
        // token stored later does not reach this client's header.
        val token = SessionConfig.findSessionToken(persistor)
        httpClientBuilder.cookieJar(
            PersistentCookieJar(SetCookieCache(), persistor),
        )
        if (token != null) {
            // Index 0 puts the auth header ahead of every interceptor copied from the shared
            // client; interceptors inserted at index 0 later in createRetrofit then move in front
            // of it.
            httpClientBuilder.interceptors().add(0, AuthHeaderInterceptor(token))
        }
    }
}

private fun buildBaseUrl(
    session: SessionDependencies?,
    apiVersion: String?,
    context: Context?,
): String =
    when {
        // With a context, both session and apiVersion are ignored and the URL is the app host
        // root.
        context != null -> "https://app.${SessionConfig.host}/"
        apiVersion == null -> "https://${SessionConfig.getSessionDomain(session)}/"
        else -> "https://${SessionConfig.getSessionDomain(session)}/api/$apiVersion/"
    }

fun createRetrofit(
    session: SessionDependencies? = null,
    sessionPrefs: PreferencesStorage? = null,
    isStrictMode: Boolean = true,
    baseUrl: String,
    followRedirect: Boolean = true,
    interceptChanges: Boolean = true,
    context: Context? = null,
): Retrofit {
    // newBuilder copies the shared client's settings and interceptors, which is why the checks
    // below test for an existing strict-mode or offline-changes interceptor before adding one.
    val clientBuilder = HttpClientProvider.client.newBuilder()
    // Cookie setup runs first, so the auth header, if any, sits at index 0 before the inserts
    // below push it back.
    installCookieJar(context, session, clientBuilder)

    // STRICT MODE -- ADD AS FIRST INTERCEPTOR
    if (isStrictMode && clientBuilder.interceptors().none { it is StrictModeInterceptor }) {
        // It stays first only until the offline-changes interceptor is inserted at index 0 further
        // down. With all three present, the order from the front is offline changes, strict mode,
        // then the auth header.
        clientBuilder.interceptors().add(0, StrictModeInterceptor())
    }
    // Runs after strict mode is inserted and before the offline-changes and response-status
    // interceptors, so where its additions end up depends on how it inserts them.
    AppConfigurator.configureHttpClient(clientBuilder)
    // Add Request changes interceptor
    if (interceptChanges && session != null && clientBuilder.interceptors().none { it is OfflineChangesInterceptor }) {
        // Skipped when the session has no DI container, even if interceptChanges is true.
        session.di?.let {
            clientBuilder.interceptors().add(0, OfflineChangesInterceptor(it))
        }
    }
    if (session != null && sessionPrefs != null) {
        // Needs both session and prefs. addInterceptor appends, so this is the last application
        // interceptor and the first to see the response on its way back.
        clientBuilder.addInterceptor(ResponseStatusInterceptor(session, sessionPrefs))
    }
    clientBuilder.followRedirects(followRedirect)

    // The di comes from the session first, then from the context, then from the application; the
    // last step requires the app context to be a JalvolorApp, or the cast throws.
    val di = session?.di
        ?: context?.let {
            // closestDI returns a property delegate; calling provideDelegate with a null property
            // and reading value resolves it here without declaring a delegated property.
            closestDI(it).provideDelegate(it, null).value
        }
        ?: (JalvolorApp.getAppContext()?.applicationContext as JalvolorApp).di

    // The Gson converter is built from the DI resolved above, so the chosen container feeds
    // GsonProvider.createGson.
    return Retrofit
        .Builder()
        .baseUrl(baseUrl)
        .client(clientBuilder.build())
        .addConverterFactory(GsonConverterFactory.create(GsonProvider.createGson(di)))
        .build()
}

// Targets the session's v1 API with interceptChanges left at its default of true; a given context
// still switches the URL to the app host.
fun createRetrofitV1(
    session: SessionDependencies? = null,
    sessionPrefs: PreferencesStorage? = null,
    isStrictMode: Boolean = true,
    followRedirect: Boolean = true,
    context: Context? = null,
): Retrofit {
    val baseUrl = buildBaseUrl(session, "v1", context)
    return createRetrofit(
        session = session,
        sessionPrefs = sessionPrefs,
        isStrictMode = isStrictMode,
        baseUrl = baseUrl,
        followRedirect = followRedirect,
        context = context,
    )
}

// Unlike createRetrofit, strict mode defaults to off here.
fun createRetrofitForUrl(
    session: SessionDependencies? = null,
    sessionPrefs: PreferencesStorage? = null,
    isStrictMode: Boolean = false,
    followRedirect: Boolean = true,
    context: Context? = null,
    baseUrl: String? = null,
    apiVersion: String? = "v1",
): Retrofit {
    // An explicit baseUrl wins over session, context and apiVersion for the URL. Session and
    // context are still used for cookies, interceptors and DI. With apiVersion null the result is
    // the domain root.
    val baseUrl = baseUrl ?: buildBaseUrl(session, apiVersion, context)
    return createRetrofit(
        session = session,
        sessionPrefs = sessionPrefs,
        isStrictMode = isStrictMode,
        baseUrl = baseUrl,
        followRedirect = followRedirect,
        context = context,
    )
}

/**
 * createRetrofitForUrl with its defaults and a context: the app host, the persistent cookie jar, no
 * strict mode. The name LoginVerificationRepository calls it by.
 */
fun createRetrofitForUrlWithDefaults(context: Context?): Retrofit = createRetrofitForUrl(context = context)

// Builds a minimal client. Only the context's cookie jar is set, with no strict-mode,
// offline-changes or response-status interceptors and no AppConfigurator step.
fun createAppRetrofit(context: Context?): Retrofit {
    val clientBuilder = HttpClientProvider.client.newBuilder()
    installCookieJar(context, null, clientBuilder)
    // Unlike createRetrofit, the DI always comes from the application, so a null app context, or
    // one that is not a JalvolorApp, makes the cast throw.
    val di = (JalvolorApp.getAppContext()?.applicationContext as JalvolorApp).di
    return Retrofit
        .Builder()
        .baseUrl("http://willBeOverwrittenButRequired/") // IMPORTANT: Construction requires a default parameter
        .client(clientBuilder.build())
        .addConverterFactory(GsonConverterFactory.create(GsonProvider.createGson(di)))
        .build()
}

/**
 * Builds retrofit for the session's v1 API without a context.
 */
fun createUnversionedRetrofit(
    session: SessionDependencies?,
    sessionPrefs: PreferencesStorage?,
    isStrictMode: Boolean,
    followRedirect: Boolean = true,
): Retrofit = createRetrofit(
    session = session,
    sessionPrefs = sessionPrefs,
    isStrictMode = isStrictMode,
    baseUrl = buildBaseUrl(session, "v1", null),
    followRedirect = followRedirect,
)

/**
 * createUnversionedRetrofit with its default followRedirect, the name MailThreadSyncer calls it by.
 */
fun createUnversionedRetrofitWithDefaults(
    session: SessionDependencies?,
    sessionPrefs: PreferencesStorage?,
    isStrictMode: Boolean,
): Retrofit = createUnversionedRetrofit(session, sessionPrefs, isStrictMode)

/**
 * Creates a new instance of a retrofit API for the given tag and session.
 */
fun createApiForTag(
    tag: ApiErrorType,
    session: SessionDependencies?,
    sessionPrefs: PreferencesStorage?,
): TaggedServiceFactory {
    // The when is an expression over the enum, so a new ApiErrorType will not compile until it is
    // handled here.
    val retrofit =
        when (tag) {
            // With no session or context, no cookie jar, auth header, offline-changes or
            // response-status interceptor is added. Strict mode is off and the DI comes from the
            // application.
            ApiErrorType.NO_SESSION -> createRetrofitV1(isStrictMode = false)
            // Uses the session domain root with no /api/ path, and strict mode stays off through
            // createRetrofitForUrl's default.
            ApiErrorType.NO_API -> createRetrofitForUrl(session, sessionPrefs, apiVersion = null)
            // DEFAULT and DEFAULT_V2 differ only in the path, "/api/v1/" versus "/api/v2/" on the
            // session domain, and both turn strict mode on.
            ApiErrorType.DEFAULT -> createRetrofitForUrl(session, sessionPrefs, isStrictMode = true, apiVersion = "v1")
            ApiErrorType.DEFAULT_V2 -> createRetrofitForUrl(session, sessionPrefs, isStrictMode = true, apiVersion = "v2")
        }
    // Every factory receives the whole class-to-tag map, whatever tag it was built for.
    return TaggedServiceFactory(retrofit, tag, sessionTagByClass)
}

/**
 * Builds the user agent
 */
fun buildUserAgent(): String =
    String.format(
        "JalvolorAndroid/%s (%s %s/%s; %s)",
        "21.11.10",
        Build.BRAND,
        Build.MANUFACTURER,
        Build.MODEL,
        Build.VERSION.SDK_INT,
    )
}
