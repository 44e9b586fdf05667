/*
 * Lists the app's Compose navigation destinations as one serializable sealed hierarchy, where each
 * subclass's fields are its route arguments. Callers navigate by handing a Screen instance to
 * NavController, which encodes it through the class's generated serializer. Argument types that
 * Navigation cannot carry by itself (the args classes, unlike String or Long) need a NavType,
 * which typeMap supplies per route class. The graph must register each destination with typeMap
 * for its class so that the same NavTypes are used to write and read those arguments. decodeScreen
 * rebuilds a Screen from Json alone, independently of the route machinery.
 */
package app.router.screen

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavType
import app.navigation2.RelatedPdActivityListArgs
import com.jalvolor.models.AnalyticsEntityType
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import router.args.BusinessCardScannerInitArgs
import router.args.CustomFieldDetailsArgs
import router.args.DealDetailsInitArgs
import router.args.DealEditInitArgs
import router.args.EmailTemplatesArgs
import router.args.LabelPickerArgs
import router.args.LeadDetailsInitArgs
import router.args.LeadEditInitArgs
import router.args.LeadListInitArgs
import router.args.LinkingArgs
import router.args.MailDetailInitArgs
import router.args.MailListInitArgs
import router.args.NearbyInitArgs
import router.args.OrganizationDetailsArgs
import router.args.PersonDetailsArgs
import router.args.PipelineSelectorArgs
import router.args.ProjectDetailsInitArgs
import router.args.ProjectListInitArgs
import router.args.ProjectTaskInitArgs
import router.args.PushNotificationSettingsInitArgs
import router.args.RequiredFieldsScreenArgs
import router.args.SearchArgs
import router.args.StageSelectorArgs
import router.args.UserPickerArgs

/**
 * The destinations of the Compose host (ComposeNavigationActivity, NavigationGraph): type-safe
 * Navigation routes, each with the arguments its screen module reads.
 */
@Serializable
sealed class Screen {

    /**
     * The destinations of the shell's bottom tabs.
     */
    sealed interface TabScreen {
        /**
         * Each tab object satisfies this with the navigate it inherits from Screen, so the tab bar
         * can switch tabs while holding only a TabScreen.
         */
        fun navigate(navController: NavController)
    }

    /**
     * Passes the route object itself. Navigation turns its fields into route arguments using the
     * destination's registered NavTypes.
     */
    fun navigate(navController: NavController) {
        navController.navigate(this)
    }

    /**
     * Objects carry no arguments, so typeMap returns an empty map for them.
     */
    @Serializable
    data object Focus : Screen(), TabScreen

    @Serializable
    data object ActivityList : Screen(), TabScreen

    @Serializable
    data object ContactsList : Screen(), TabScreen

    @Serializable
    data object Pipeline : Screen(), TabScreen

    @Serializable
    data object MoreScreen : Screen(), TabScreen

    @Serializable
    data object FocusConfig : Screen()

    @Serializable
    data object Preferences : Screen()

    /**
     * A single String argument needs no custom NavType, so this class has no typeMap entry. The
     * same holds for the other String or Long routes.
     */
    @Serializable
    data class PreferencesCalling(val openedFromContext: String) : Screen()

    @Serializable
    data object PreferencesNotification : Screen()

    @Serializable
    data object PreferencesTheme : Screen()

    @Serializable
    data object PreferencesLanguage : Screen()

    @Serializable
    data object XiaomiInstructions : Screen()

    @Serializable
    data object DevSettings : Screen()

    @Serializable
    data object Welcome : Screen()

    /** The route AppNavigator.navigateToInsightsEditor opens; no screen of the graph is registered under it. */
    @Serializable
    data object InsightsEditor : Screen()

    @Serializable
    data object LostReason : Screen()

    /**
     * Routes holding an args class depend on a typeMap entry for that class. Adding one here
     * without an entry leaves Navigation unable to carry the argument.
     */
    @Serializable
    data class NotificationPushSettingsScreen(val args: PushNotificationSettingsInitArgs) : Screen()

    @Serializable
    data class BusinessCard(val args: BusinessCardScannerInitArgs) : Screen()

    @Serializable
    data class ExpectedDeals(val openedFromContext: String) : Screen()

    @Serializable
    data class GarsaNorScore(val cesTag: String) : Screen()

    @Serializable
    data class Search(val args: SearchArgs) : Screen()

    @Serializable
    data class LinkingScreen(val initArgs: LinkingArgs) : Screen()

    @Serializable
    data class DealProductsWebView(val dealId: Long) : Screen()

    @Serializable
    data class DealDetails(val dealArgs: DealDetailsInitArgs) : Screen()

    @Serializable
    data class DealEdit(val args: DealEditInitArgs) : Screen()

    /**
     * Unlike most args routes, this one's typeMap entry is SerializableNavTypeOne rather than
     * JsonNavType.
     */
    @Serializable
    data class LeadList(val leadListArgs: LeadListInitArgs) : Screen()

    @Serializable
    data class LeadDetails(val leadDetailsArgs: LeadDetailsInitArgs) : Screen()

    @Serializable
    data class LeadEdit(val leadEditArgs: LeadEditInitArgs) : Screen()

    @Serializable
    data class NearbyScreen(val nearbyArgs: NearbyInitArgs) : Screen()

    @Serializable
    data class LabelPickerScreen(val labelPickerArgs: LabelPickerArgs) : Screen()

    @Serializable
    data class StagePickerScreen(val stagePickerArgs: StageSelectorArgs) : Screen()

    @Serializable
    data class OrgDetailsScreen(val orgArgs: OrganizationDetailsArgs) : Screen()

    @Serializable
    data class PersonDetails(val personArgs: PersonDetailsArgs) : Screen()

    @Serializable
    data class PeopleList(val orgLocalId: Long) : Screen()

    @Serializable
    data class RelatedPdActivityList(val args: RelatedPdActivityListArgs) : Screen()

    @Serializable
    data class CustomFieldDetails(val customFieldDetailsArgs: CustomFieldDetailsArgs) : Screen()

    @Serializable
    data class RequiredFieldsScreen(val requiredFieldsArgs: RequiredFieldsScreenArgs) : Screen()

    @Serializable
    data class UserPicker(val args: UserPickerArgs) : Screen()

    @Serializable
    data class PipelineSelector(val args: PipelineSelectorArgs) : Screen()

    @Serializable
    data class EmailTemplates(val args: EmailTemplatesArgs) : Screen()

    @Serializable
    data class EmailList(val args: MailListInitArgs) : Screen()

    @Serializable
    data class EmailDetail(val args: MailDetailInitArgs) : Screen()

    /** The files of one deal, person, organization or lead (by its local id). */
    @Serializable
    data class FileList(val entityLocalId: Long, val entityType: AnalyticsEntityType) : Screen()

    @Serializable
    data class FileViewer(val fileLocalId: Long) : Screen()

    @Serializable
    data class ProjectList(val projectListArgs: ProjectListInitArgs) : Screen()

    @Serializable
    data class ProjectDetails(val projectDetailArgs: ProjectDetailsInitArgs) : Screen()

    @Serializable
    data class ProjectTask(val projectTaskArgs: ProjectTaskInitArgs) : Screen()

    @Serializable
    data class DeleteMyAccount(val openedFromContext: String) : Screen()

    @Serializable
    data object ProductList : Screen()

    @Serializable
    data class ProductDetails(val productId: Long) : Screen()

    @Serializable
    data class ProductEdit(val productId: Long) : Screen()

    /**
     * Holds the helpers that the graph and the start helpers call without a Screen instance.
     */
    companion object {

        /**
         * The navigation types of a route's argument classes, by the route's qualified class name
         * (routes without them get none).
         */
        fun typeMap(qualifiedName: String?): Map<KType, @JvmSuppressWildcards NavType<*>> = when (qualifiedName) {
            // The three lead routes use their own NavType classes, each built with false. Every
            // other args route below goes through jsonType.
            LeadList::class.qualifiedName -> mapOf(typeOf<LeadListInitArgs>() to SerializableNavTypeOne(false))
            LeadDetails::class.qualifiedName -> mapOf(typeOf<LeadDetailsInitArgs>() to SerializableNavTypeTwo(false))
            LeadEdit::class.qualifiedName -> mapOf(typeOf<LeadEditInitArgs>() to SerializableNavTypeThree(false))
            // The map's key is the KType of the args class, inferred from the serializer, so it
            // matches the non-null field declared in NotificationPushSettingsScreen.
            NotificationPushSettingsScreen::class.qualifiedName -> jsonType(PushNotificationSettingsInitArgs.serializer())
            BusinessCard::class.qualifiedName -> jsonType(BusinessCardScannerInitArgs.serializer())
            Search::class.qualifiedName -> jsonType(SearchArgs.serializer())
            LinkingScreen::class.qualifiedName -> jsonType(LinkingArgs.serializer())
            DealDetails::class.qualifiedName -> jsonType(DealDetailsInitArgs.serializer())
            DealEdit::class.qualifiedName -> jsonType(DealEditInitArgs.serializer())
            NearbyScreen::class.qualifiedName -> jsonType(NearbyInitArgs.serializer())
            LabelPickerScreen::class.qualifiedName -> jsonType(LabelPickerArgs.serializer())
            StagePickerScreen::class.qualifiedName -> jsonType(StageSelectorArgs.serializer())
            OrgDetailsScreen::class.qualifiedName -> jsonType(OrganizationDetailsArgs.serializer())
            PersonDetails::class.qualifiedName -> jsonType(PersonDetailsArgs.serializer())
            RelatedPdActivityList::class.qualifiedName -> jsonType(RelatedPdActivityListArgs.serializer())
            CustomFieldDetails::class.qualifiedName -> jsonType(CustomFieldDetailsArgs.serializer())
            RequiredFieldsScreen::class.qualifiedName -> jsonType(RequiredFieldsScreenArgs.serializer())
            UserPicker::class.qualifiedName -> jsonType(UserPickerArgs.serializer())
            PipelineSelector::class.qualifiedName -> jsonType(PipelineSelectorArgs.serializer())
            EmailTemplates::class.qualifiedName -> jsonType(EmailTemplatesArgs.serializer())
            EmailList::class.qualifiedName -> jsonType(MailListInitArgs.serializer())
            EmailDetail::class.qualifiedName -> jsonType(MailDetailInitArgs.serializer())
            ProjectList::class.qualifiedName -> jsonType(ProjectListInitArgs.serializer())
            ProjectDetails::class.qualifiedName -> jsonType(ProjectDetailsInitArgs.serializer())
            ProjectTask::class.qualifiedName -> jsonType(ProjectTaskInitArgs.serializer())
            else -> emptyMap()
        }

        /**
         * The screen that ComposeNavigationActivity's start helpers wrote as Json, next to its class
         * name (the Json names the class as well, which decoding goes by).
         */
        @Suppress("UNUSED_PARAMETER")
        fun decodeScreen(name: String, json: String): Screen = Json.decodeFromString(serializer(), json)

        // Reification lets typeOf<T>() produce the exact non-null KType that Navigation looks up
        // for the route field. For example, jsonType(SearchArgs.serializer()) yields
        // typeOf<SearchArgs>() mapped to JsonNavType. A field declared as SearchArgs? would not
        // match this key.
        private inline fun <reified T : Any> jsonType(serializer: KSerializer<T>): Map<KType, NavType<*>> =
            mapOf(typeOf<T>() to JsonNavType(serializer))
    }

    /**
     * Carries an argument class through a route as percent-encoded Json.
     */
    private class JsonNavType<T : Any>(private val serializer: KSerializer<T>) : NavType<T>(false) {

        /**
         * Reads back the encoded string that put stored and runs it through parseValue. A missing
         * key gives null rather than an exception.
         */
        override fun get(bundle: Bundle, key: String): T? = bundle.getString(key)?.let(::parseValue)

        /**
         * Undoes serializeAsValue in reverse order: percent-decoding first, then Json decoding.
         * For example, %7B%22a%22%3A1%7D becomes {"a":1} before the serializer reads it.
         */
        override fun parseValue(value: String): T = Json.decodeFromString(serializer, Uri.decode(value))

        /**
         * Stores the percent-encoded form, not raw Json, so that get can hand it straight to
         * parseValue.
         */
        override fun put(bundle: Bundle, key: String, value: T) {
            bundle.putString(key, serializeAsValue(value))
        }

        /**
         * Percent-encoding keeps Json characters such as braces, quotes, slashes and ampersands
         * from breaking the route's URL form. For example, {"a":1} becomes %7B%22a%22%3A1%7D.
         */
        override fun serializeAsValue(value: T): String = Uri.encode(Json.encodeToString(serializer, value))
    }
}
