package com.jalvolor.navigation.compose

import analytics.AnalyticsFacade
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.jalvolor.commonfeatures.businesscard.businessCardDi
import com.jalvolor.commonfeatures.expecteddeals.expectedDealsDi
import com.jalvolor.commonfeatures.linkingview.linkingDi
import com.jalvolor.commonfeatures.search.searchDi
import app.router.screen.Screen
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import garsanor.garsaNorDi
import dicompose.OpenWithKodeinContext
import dicompose.ProvideDI
import dimodules.customFieldDI
import dimodules.emailDetailDi
import dimodules.emailListDi
import dimodules.emailTemplatesDi
import dimodules.moreDIModuleCompose
import dimodules.orgDetailsDi
import dimodules.peopleListDi
import dimodules.personDetailsDi
import dimodules.pipelineSelectorDi
import dimodules.relatedPdActivityListDi
import dimodules.requiredFieldsScreen
import dimodules.userPickerDi
import nearby.nearbyDi
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import screenmodules.activityListDi
import screenmodules.contactsListDi
import screenmodules.dealDetailsDi
import screenmodules.dealEditDi
import screenmodules.dealProductsWebViewDi
import screenmodules.fileListDi
import screenmodules.fileViewerDi
import screenmodules.labelPickerDI
import screenmodules.languagePickerScreen
import screenmodules.leadDetailsDi
import screenmodules.leadEditDi
import screenmodules.leadListDi
import screenmodules.lostReasonDi
import screenmodules.pipelineDi
import screenmodules.preferencesCallingScreenDI
import screenmodules.preferencesScreenDI
import screenmodules.productDetailsDi
import screenmodules.productEditDi
import screenmodules.productListDi
import screenmodules.pushSettingsDI
import screenmodules.stagePickerDI
import screenmodules.themePickerScreen

@Composable
fun NavigationGraph(navController: NavHostController, screen: Screen, di: DI) {
    // Captured outside NavHost, so this is the owner hosting the graph. Inside a destination the
    // local owner becomes that destination's back stack entry instead.
    val viewModelStoreOwner = LocalViewModelStoreOwner.current
    ProvideDI(di) {
        // Both are resolved from the parent DI on every recomposition of this function, not
        // remembered. They are passed as plain parameters to screens that have no sub-DI of their
        // own.
        val analytics = di.direct.instance<AnalyticsFacade>()
        val featureFlagStore = di.direct.instance<FeatureFlagStore>()
        // The start route is a Screen instance, so its class must be one of the types registered
        // below.
        NavHost(navController, startDestination = screen) {
            destinationPd<Screen.Preferences>(::preferencesScreenDI) {
                PreferencesScreen(navController, it)
            }
            destinationPd<Screen.PreferencesCalling>(::preferencesCallingScreenDI) {
                PreferencesCallingScreen(navController, analytics, it)
            }
            destinationPd<Screen.BusinessCard>(::businessCardDi) {
                BusinessCardScreen(navController, it)
            }
            destination<Screen.DevSettings> {
                DevSettingsScreen(analytics, featureFlagStore)
            }
            destinationPd<Screen.ExpectedDeals>(::expectedDealsDi) {
                ExpectedDealsScreen(navController, it)
            }
            destinationPd<Screen.GarsaNorScore>(::garsaNorDi) {
                GarsaNorScoreScreen(navController, it)
            }
            destinationPd<Screen.Search>(::searchDi) {
                SearchScreen(navController, it)
            }
            destinationPd<Screen.Linking>(::linkingDi) {
                LinkingScreen(navController, it)
            }
            // Notification preferences reuse the general preferences module. Each destination
            // still gets its own sub-DI built from it.
            destinationPd<Screen.PreferencesNotification>(::preferencesScreenDI) {
                PreferencesNotificationScreen(navController, it)
            }
            destinationPd<Screen.NotificationPushSettings>(::pushSettingsDI) {
                NotificationPushSettingsScreen(navController, it)
            }
            destination<Screen.Welcome> {
                WelcomeScreen()
            }
            // Theme and language share the host's view model store, so their view models survive
            // leaving these destinations.
            destinationPdShared<Screen.PreferencesTheme>(::themePickerScreen, viewModelStoreOwner) {
                PreferencesThemeScreen(navController, it)
            }
            destinationPdShared<Screen.PreferencesLanguage>(::languagePickerScreen, viewModelStoreOwner) {
                PreferencesLanguageScreen(navController, it)
            }
            // Registered without a screen module; its DI is assembled from the deal id alone in
            // DealProductsWebViewCScreen.
            destination<Screen.DealProductsWebView> {
                DealProductsWebViewCScreen(it.dealId)
            }
            destinationPd<Screen.DealDetails>(::dealDetailsDi) {
                DealDetailsScreen(navController, it)
            }
            destinationPd<Screen.LeadDetails>(::leadDetailsDi) {
                LeadDetailsScreen(navController, it)
            }
            destinationPd<Screen.LeadList>(::leadListDi) {
                LeadListScreen(navController, it)
            }
            destinationPd<Screen.LeadEdit>(::leadEditDi) {
                LeadEditScreen(navController, it)
            }
            destinationPd<Screen.LostReason>(::lostReasonDi) {
                LostReasonScreen(navController, it)
            }
            destinationPd<Screen.Nearby>(::nearbyDi) {
                NearbyScreen(navController, it)
            }
            destinationPd<Screen.LabelPickerScreen>(::labelPickerDI) {
                LabelPickerScreen(navController, it)
            }
            destinationPd<Screen.DealEdit>(::dealEditDi) {
                DealEditScreen(navController, it)
            }
            destinationPd<Screen.ContactsList>(::contactsListDi) {
                ContactsListScreen(navController, it)
            }
            destinationPd<Screen.Pipeline>(::pipelineDi) {
                PipelineScreen(navController, it)
            }
            destinationPd<Screen.ActivityList>(::activityListDi) {
                ActivityListScreen(navController, it)
            }
            destinationPd<Screen.StagePickerScreen>(::stagePickerDI) {
                StagePickerScreen(navController, it)
            }
            destinationPd<Screen.More>(::moreDIModuleCompose) {
                MoreScreen(navController, it)
            }
            destinationPd<Screen.OrgDetails>(::orgDetailsDi) {
                OrgDetailsScreen(navController, it)
            }
            destinationPd<Screen.PersonDetails>(::personDetailsDi) {
                PersonDetailsScreen(navController, it)
            }
            destinationPd<Screen.RelatedPdActivityList>(::relatedPdActivityListDi) {
                RelatedPdActivityListScreen(navController, it)
            }
            destinationPd<Screen.CustomFieldDetails>(::customFieldDI) {
                CustomFieldDetailsScreen(navController, it)
            }
            destinationPd<Screen.PeopleList>(::peopleListDi) {
                PeopleListScreen(navController, it)
            }
            destinationPd<Screen.UserPicker>(::userPickerDi) {
                UserPickerScreen(navController, it)
            }
            destinationPd<Screen.PipelineSelector>(::pipelineSelectorDi) {
                PipelineSelectorScreen(navController, it)
            }
            destinationPd<Screen.EmailTemplates>(::emailTemplatesDi) {
                EmailTemplatesScreen(navController, it)
            }
            destinationPd<Screen.EmailList>(::emailListDi) {
                EmailListScreen(navController, it)
            }
            destinationPd<Screen.EmailDetail>(::emailDetailDi) {
                EmailDetailScreen(navController, it)
            }
            destinationPd<Screen.RequiredFieldsScreen>(::requiredFieldsScreen) {
                RequiredFieldsScreen(navController, it)
            }
            // These add to the same builder, so their routes sit in this graph alongside the ones
            // above.
            fileDestinations(navController)
            productDestinations(navController)
        }
    }
}

@Composable
private fun DealProductsWebViewCScreen(dealId: Long) {
    // The web view sub-DI comes from rememberWebViewDI, not rememberSubDI as in the other
    // destinations.
    OpenWithKodeinContext(subDI = rememberWebViewDI(dealProductsWebViewDi(dealId))) {
        DealProductsWebViewScreen()
    }
}

/**
 * Public NavGraphBuilder extension, so any graph that needs file list and viewer routes can call
 * it.
 */
fun NavGraphBuilder.fileDestinations(navController: NavHostController) {
    destinationPd<Screen.FileList>(::fileListDi) {
        FileListScreen(navController, it)
    }
    destinationPd<Screen.FileViewer>(::fileViewerDi) {
        FileViewerScreen(navController, it)
    }
}

/**
 * Public NavGraphBuilder extension registering the product edit, details and list routes.
 */
fun NavGraphBuilder.productDestinations(navController: NavHostController) {
    destinationPd<Screen.ProductEdit>(::productEditDi) {
        ProductEditScreen(navController, it)
    }
    destinationPd<Screen.ProductDetails>(::productDetailsDi) {
        ProductDetailsScreen(navController, it)
    }
    destinationPd<Screen.ProductList>(::productListDi) {
        ProductListScreen(navController, it)
    }
}

/** Registers a destination whose content runs inside a sub-DI built from the screen's own module. */
inline fun <reified T : Screen> NavGraphBuilder.destinationPd(
    noinline diModule: (T) -> DI.Module,
    crossinline content: @Composable (T) -> Unit,
) {
    // The same type map, looked up by the route's qualified name, serves both registration and
    // decoding. Route types with custom argument types depend on it to round-trip.
    composable<T>(typeMap = Screen.typeMap(T::class.qualifiedName)) { navBackStackEntry ->
        val screen = navBackStackEntry.toRoute<T>()
        // The module is built from the decoded route, so its bindings can depend on the route's
        // arguments.
        OpenWithKodeinContext(subDI = rememberSubDI(diModule(screen))) {
            content(screen)
        }
    }
}

/** Like [destinationPd], but the content shares the graph host's view model store owner. */
inline fun <reified T : Screen> NavGraphBuilder.destinationPdShared(
    noinline diModule: (T) -> DI.Module,
    viewModelStoreOwner: ViewModelStoreOwner?,
    crossinline content: @Composable (T) -> Unit,
) {
    composable<T>(typeMap = Screen.typeMap(T::class.qualifiedName)) { navBackStackEntry ->
        val screen = navBackStackEntry.toRoute<T>()
        // A null owner falls back to the entry, which scopes view models to this destination the
        // same way destinationPd does. With the host's owner, they outlive the entry.
        CompositionLocalProvider(LocalViewModelStoreOwner provides (viewModelStoreOwner ?: navBackStackEntry)) {
            OpenWithKodeinContext(subDI = rememberSubDI(diModule(screen))) {
                content(screen)
            }
        }
    }
}

/** Registers a destination without a screen-specific DI module. */
inline fun <reified T : Screen> NavGraphBuilder.destination(
    crossinline content: @Composable (T) -> Unit,
) {
    // With no sub-DI, the content resolves from whatever DI encloses the graph, here the one
    // provided by ProvideDI.
    composable<T>(typeMap = Screen.typeMap(T::class.qualifiedName)) { navBackStackEntry ->
        content(navBackStackEntry.toRoute<T>())
    }
}
