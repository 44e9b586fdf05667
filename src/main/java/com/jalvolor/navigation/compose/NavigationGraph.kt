/*
 * Builds the app's Compose navigation graph. NavigationGraph makes the given DI container
 * available to the composition and resolves analytics and the feature flag store once. It then
 * registers one typed route per Screen class in a NavHost that starts at the passed screen. Many
 * routes go through destinationPd, which decodes the route object from the back stack entry and
 * runs the content inside a Kodein sub-DI built from a module for that route. destinationPdShared
 * does the same but swaps the view model store owner, and destination skips the sub-DI. The
 * remaining routes hand the entry to glue objects that take a module factory and the controller;
 * fileDestinations and productDestinations add more routes to the same builder.
 */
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
import com.jalvolor.commonfeatures.businesscard.businessCardModule
import com.jalvolor.commonfeatures.expecteddeals.expectedDealsModule
import com.jalvolor.commonfeatures.linkingview.linkingModule
import com.jalvolor.commonfeatures.search.searchDi
import app.router.screen.Screen
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.preferences.presentation.ui.XiaomiInstructionsCScreen
import deletemyaccount.DeleteMyAccountCScreen
import app.garsanor.garsaNorModule
import org.kodein.di.compose.subDI
import org.kodein.di.compose.withDI as ProvideDI
import app.di.modules.createCustomFieldDi
import app.di.modules.emailDetailModule
import app.di.modules.emailListModule
import app.di.modules.emailTemplatesModule
import app.di.modules.createMoreModule
import app.di.modules.createOrgDetailModule
import app.di.modules.createModule
import app.di.modules.personDetailsModule
import app.di.modules.pipelineSelectorModule
import app.di.modules.createRequiredFieldsDi
import app.di.modules.createUserPickerDi
import nearby.NearbyModule
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import app.di.modules2.activityListModule
import app.di.modules2.contactsListModule
import app.di.modules2.dealDetailsModule
import app.di.modules2.dealEditModule
import app.di.modules2.webviewModule
import com.jalvolor.files.presentation.fileListModule as fileListDi
import com.jalvolor.files.presentation.fileViewerModule as fileViewerDi
import com.jalvolor.files.presentation.FileListScreen
import com.jalvolor.files.presentation.FileViewerScreen
import app.di.modules2.labelPickerModule
import app.di.modules2.preferencesLanguageModule
import app.di.modules2.leadDetailsModule
import app.di.modules2.leadEditModule
import app.di.modules2.leadListModule
import app.di.modules2.lostReasonModule
import app.di.modules2.pipelineModule
import app.di.modules2.preferencesCallingModule
import app.di.modules2.preferencesModule
import app.di.modules2.preferencesNotificationModule
import screenmodules.productDetailsDi
import screenmodules.productEditDi
import screenmodules.productListDi
import app.di.modules2.notificationPushSettingsModule
import app.di.modules2.stagePickerModule
import app.di.modules2.preferencesThemeModule

@Composable
fun NavigationGraph(navController: NavHostController, screen: Screen, di: DI) {
    // This is read before NavHost, so it is the owner around the whole graph rather than any back
    // stack entry's owner. It is later handed to destinationPdShared so that some routes can scope
    // view models above their own entry.
    val viewModelStoreOwner = LocalViewModelStoreOwner.current
    // withDI is imported under this alias; it provides di to the composables below, and every
    // subDI call inside the graph extends it.
    ProvideDI(di) {
        // Both instances are resolved eagerly from the container when this block composes, and
        // Kodein throws if no binding exists. They are passed as plain parameters to screens that
        // get no sub-DI of their own.
        val analytics = di.direct.instance<AnalyticsFacade>()
        val featureFlagStore = di.direct.instance<FeatureFlagStore>()
        // The start destination is a route object, so its class must be one of the route types
        // registered in this builder.
        NavHost(navController, startDestination = screen) {
            // The shell's start route and the routes that Focus, the preferences and the navigator open.
            destinationPd<Screen.Focus>(ObteLixFunction) {
                FocusComposeContent(navController, it).Content()
            }
            destinationPd<Screen.FocusConfig>(FocusConfigDiFunction) {
                FocusConfigComposeContent(navController, it).Content()
            }
            destination<Screen.XiaomiInstructions> {
                XiaomiInstructionsCScreen()
            }
            destination<Screen.DeleteMyAccount> {
                DeleteMyAccountCScreen(analytics, featureFlagStore)
            }
            destinationPd<Screen.Preferences>(::preferencesModule) {
                PreferencesContentLambda(navController, it, navController).PreferencesContent()
            }
            destinationPd<Screen.PreferencesCalling>(::preferencesCallingModule) {
                // this@NavHost is the NavGraphBuilder receiver of the NavHost lambda, because the
                // content lambda of destinationPd has no receiver of its own.
                PreferencesScreenContent(navController, it, this@NavHost, analytics, navController).Content()
            }
            destinationPd<Screen.BusinessCard>(::businessCardModule) {
                BusinessCardScreenContent(navController, it).show()
            }
            destination<Screen.DevSettings> {
                DevSettingsScreen(analytics, featureFlagStore)
            }
            destinationPd<Screen.ExpectedDeals>(::expectedDealsModule) {
                ExpectedDealsScreen(navController, it)
            }
            destinationPd<Screen.GarsaNorScore>(::garsaNorModule) {
                GarsaNorScoreScreen(navController, it)
            }
            destinationPd<Screen.Search>(::searchDi) {
                SearchScreen(navController, it)
            }
            destinationPd<Screen.LinkingScreen>(::linkingModule) {
                LinkingViewContent(navController, it)()
            }
            destinationPd<Screen.PreferencesNotification>(::preferencesNotificationModule) {
                PreferencesContent(navController, it, navController)()
            }
            destinationPd<Screen.NotificationPushSettingsScreen>(::notificationPushSettingsModule) {
                SettingsContentLambda(navController, it).SettingsContent()
            }
            destination<Screen.Welcome> {
                WelcomeScreen()
            }
            // Content here sees the captured outer owner as LocalViewModelStoreOwner. View models
            // it requests are therefore kept in that owner and are not cleared when this entry is
            // popped.
            destinationPdShared<Screen.PreferencesTheme>(::preferencesThemeModule, viewModelStoreOwner) {
                PreferencesThemeScreen(navController, it)
            }
            destinationPdShared<Screen.PreferencesLanguage>(::preferencesLanguageModule, viewModelStoreOwner) {
                // The owner is passed both as the composition local set by destinationPdShared and
                // as a direct argument to the content.
                LanguagePickerContent(navController, viewModelStoreOwner, it)()
            }
            destination<Screen.DealProductsWebView> {
                // No sub-DI is built by the helper here; DealProductsWebViewCScreen builds its own
                // sub-DI from the decoded deal id.
                DealProductsWebViewCScreen(it.dealId)
            }
            destinationPd<Screen.DealDetails>(::dealDetailsModule) {
                DealDetailContentLambda(navController, it).DealDetailContent()
            }
            // These routes call composable directly with the same typeMap lookup the helpers use.
            // Decoding and sub-DI setup are left to the glue object, which receives the
            // AnimatedContentScope and the entry.
            composable<Screen.LeadDetails>(typeMap = Screen.typeMap(Screen.LeadDetails::class.qualifiedName)) { entry ->
                LeadDetailDestination(::leadDetailsModule, navController).renderDestination(this, entry)
            }
            composable<Screen.LeadList>(typeMap = Screen.typeMap(Screen.LeadList::class.qualifiedName)) { entry ->
                LeadListDestination(::leadListModule, navController).renderDestination(this, entry)
            }
            composable<Screen.LeadEdit>(typeMap = Screen.typeMap(Screen.LeadEdit::class.qualifiedName)) { entry ->
                EditDestination(::leadEditModule, navController).renderDestination(this, entry)
            }
            // The glue passes the route as the general Screen type, so the lambda casts it to the
            // concrete type. A route of any other class would throw ClassCastException here.
            composable<Screen.LostReason>(typeMap = Screen.typeMap(Screen.LostReason::class.qualifiedName)) { entry ->
                LostReasonDestination({ screen -> lostReasonModule(screen as Screen.LostReason) }, navController).Show(this, entry)
            }
            composable<Screen.NearbyScreen>(typeMap = Screen.typeMap(Screen.NearbyScreen::class.qualifiedName)) { entry ->
                NearbyDestination({ screen -> NearbyModule.create(screen as Screen.NearbyScreen) }, navController).Show(this, entry)
            }
            composable<Screen.LabelPickerScreen>(typeMap = Screen.typeMap(Screen.LabelPickerScreen::class.qualifiedName)) { entry ->
                CustomFieldDestination({ screen -> labelPickerModule(screen as Screen.LabelPickerScreen) }, navController).Show(this, entry)
            }
            destinationPd<Screen.DealEdit>(::dealEditModule) {
                DealEditContent(navController, it).renderContent()
            }
            destinationPd<Screen.ContactsList>(::contactsListModule) {
                ContactsListContent(navController, it).renderContent()
            }
            destinationPd<Screen.Pipeline>(::pipelineModule) {
                PipelineContent(navController, it).renderContent()
            }
            // Same pattern as above, but these glue objects render through Content instead of Show
            // or renderDestination.
            composable<Screen.ActivityList>(typeMap = Screen.typeMap(Screen.ActivityList::class.qualifiedName)) { entry ->
                ActivityListDestination({ screen -> activityListModule(screen as Screen.ActivityList) }, navController).Content(this, entry)
            }
            composable<Screen.StagePickerScreen>(typeMap = Screen.typeMap(Screen.StagePickerScreen::class.qualifiedName)) { entry ->
                DealStageDestination({ screen -> stagePickerModule(screen as Screen.StagePickerScreen) }, navController).Content(this, entry)
            }
            // The More glue builds its own sub-DI from the route.
            composable<Screen.MoreScreen> { entry ->
                PreferencesDestination({ screen -> createMoreModule(screen as Screen.MoreScreen) }, navController).Content(this, entry)
            }
            composable<Screen.OrgDetailsScreen>(typeMap = Screen.typeMap(Screen.OrgDetailsScreen::class.qualifiedName)) { entry ->
                OrganizationDetailsDestination({ screen -> createOrgDetailModule(screen as Screen.OrgDetailsScreen) }, navController).Content(this, entry)
            }
            // Here the controller comes first and the module factory second, the reverse of the
            // Destination glue above.
            composable<Screen.PersonDetails>(typeMap = Screen.typeMap(Screen.PersonDetails::class.qualifiedName)) { entry ->
                PersonDetailsComposable(navController, ::personDetailsModule).showDestination(this, entry)
            }
            composable<Screen.RelatedPdActivityList>(typeMap = Screen.typeMap(Screen.RelatedPdActivityList::class.qualifiedName)) { entry ->
                RelatedListComposable(navController, ::createModule).showDestination(this, entry)
            }
            composable<Screen.CustomFieldDetails>(typeMap = Screen.typeMap(Screen.CustomFieldDetails::class.qualifiedName)) { entry ->
                CustomFieldComposable(navController, ::createCustomFieldDi).showDestination(this, entry)
            }
            composable<Screen.PeopleList>(typeMap = Screen.typeMap(Screen.PeopleList::class.qualifiedName)) { entry ->
                LinkedPeopleDestination(::createModule, navController).renderDestination(this, entry)
            }
            composable<Screen.UserPicker>(typeMap = Screen.typeMap(Screen.UserPicker::class.qualifiedName)) { entry ->
                UsersPickerDestination(::createUserPickerDi, navController).renderDestination(this, entry)
            }
            composable<Screen.PipelineSelector>(typeMap = Screen.typeMap(Screen.PipelineSelector::class.qualifiedName)) { entry ->
                PipelineSelectorDestination(::pipelineSelectorModule, navController).renderDestination(this, entry)
            }
            destinationPd<Screen.EmailTemplates>(::emailTemplatesModule) {
                EmailTemplatesContent(navController, it).renderContent()
            }
            destinationPd<Screen.EmailList>(::emailListModule) {
                MailsScreenContent(navController, it).renderScreen()
            }
            destinationPd<Screen.EmailDetail>(::emailDetailModule) {
                ComposeScreenContent(navController, it).renderScreen()
            }
            destinationPd<Screen.RequiredFieldsScreen>(::createRequiredFieldsDi) {
                RequiredFieldsScreenContent(navController, it).renderScreen()
            }
            // The project routes the navigator opens (navigateToProjectList, navigateToProjectDetails,
            // navigateToProjectTask), each through its glue.
            destinationPd<Screen.ProjectList>(ProjectListDiFunction) {
                ProjectListComposeContent(navController, it).Content()
            }
            destinationPd<Screen.ProjectDetails>(ProjectDetailsDiFunction) {
                ProjectDetailsComposeContent(navController, it).Content()
            }
            destinationPd<Screen.ProjectTask>(ProjectTaskDiFunction) {
                TaskDetailsComposeContent(navController, it).Content()
            }
            // The file and product routes are registered by extension functions on the same
            // builder, so they use the same typeMap lookup and sub-DI wrapping as the routes
            // above.
            fileDestinations(navController)
            productDestinations(navController)
        }
    }
}

/**
 * Renders the deal products web view inside a sub-DI whose only route-specific input is the deal
 * id.
 */
@Composable
private fun DealProductsWebViewCScreen(dealId: Long) {
    // The web view's sub-DI is built from the deal id alone.
    subDI(diBuilder = getComposeModule(webviewModule(dealId))) {
        // Takes no arguments; it gets whatever it needs from the sub-DI built just above.
        DealProductsWebViewScreen()
    }
}

/**
 * Adds the file list and file viewer routes. Each decodes its own route object and gets a sub-DI
 * from the files presentation modules.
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
 * Adds the product edit, details and list routes, each wrapped in a sub-DI built from its
 * screenmodules factory.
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
internal inline fun <reified T : Screen> NavGraphBuilder.destinationPd(
    noinline diModule: (T) -> DI.Module,
    crossinline content: @Composable (T) -> Unit,
) {
    // T is reified, so the route class and its qualified name are known at each call site. The
    // name selects the NavType map used to decode T's arguments from the entry.
    composable<T>(typeMap = Screen.typeMap(T::class.qualifiedName)) { navBackStackEntry ->
        val screen = navBackStackEntry.toRoute<T>()
        // diModule receives the decoded route, so values carried by the route can be bound in the
        // module. The resulting sub-DI extends the DI provided by NavigationGraph, so the content
        // can resolve both route-specific and app-wide bindings.
        subDI(diBuilder = getComposeModule(diModule(screen))) {
            content(screen)
        }
    }
}

/** Like [destinationPd], but the content shares the graph host's view model store owner. */
internal inline fun <reified T : Screen> NavGraphBuilder.destinationPdShared(
    noinline diModule: (T) -> DI.Module,
    viewModelStoreOwner: ViewModelStoreOwner?,
    crossinline content: @Composable (T) -> Unit,
) {
    // Decodes T in the same way as destinationPd; the only difference is which view model store
    // owner the content sees.
    composable<T>(typeMap = Screen.typeMap(T::class.qualifiedName)) { navBackStackEntry ->
        val screen = navBackStackEntry.toRoute<T>()
        // If the captured owner is null, the back stack entry becomes the owner and the route
        // behaves like destinationPd. Otherwise view models go to the outer owner. The provider
        // wraps subDI, so code resolved inside the sub-DI sees the same owner.
        CompositionLocalProvider(LocalViewModelStoreOwner provides (viewModelStoreOwner ?: navBackStackEntry)) {
            subDI(diBuilder = getComposeModule(diModule(screen))) {
                content(screen)
            }
        }
    }
}

/** Registers a destination without a screen-specific DI module. */
internal inline fun <reified T : Screen> NavGraphBuilder.destination(
    crossinline content: @Composable (T) -> Unit,
) {
    // The decoded route object is passed straight to the content, with no sub-DI. Such screens can
    // only use the DI provided by NavigationGraph or values passed in explicitly.
    composable<T>(typeMap = Screen.typeMap(T::class.qualifiedName)) { navBackStackEntry ->
        content(navBackStackEntry.toRoute<T>())
    }
}
