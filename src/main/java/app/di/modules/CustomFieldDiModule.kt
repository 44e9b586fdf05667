/*
 * Builds Kodein modules for the custom field and required fields screens from their navigation
 * arguments. The custom field module binds three things: its view model, a places search client
 * made from a Context that the enclosing container must supply, and an address input view model
 * fed by that client. The required fields module imports the places and custom field modules
 * before binding its own view model.
 */
package app.di.modules

import android.content.Context
import com.jalvolor.base.presentation.view.googleplaces.AddressInputViewModel
import com.jalvolor.commonfeatures.requiredfields.RequiredFieldsViewModel
import com.jalvolor.customfield.compose.CustomFieldViewModel
import di.CustomFieldModule
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton
import places.di.PlacesSearchClient
import places.di.placesSearchClientModule as googlePlacesModule
import app.router.screen.Screen

fun createCustomFieldDi(args: Screen.CustomFieldDetails): DI.Module {
    return DI.Module("CustomFieldDI") {
        bindCustomField(args)
    }
}

private fun DI.Builder.bindCustomField(args: Screen.CustomFieldDetails) {
    // A provider, so each request makes a new view model, handed the whole container to fetch its
    // own dependencies.
    bind<CustomFieldViewModel>(CustomFieldViewModel::class.java.simpleName) with provider {
        CustomFieldViewModel(di, args.customFieldDetailsArgs)
    }

    bind<PlacesSearchClient>() with singleton {
        val context: Context = instance()
        PlacesSearchClient(context)
    }

    // Singleton, so all requests in one container share an instance holding the field's value and
    // name as captured when the module was built; a null value or name becomes an empty string.
    bind<AddressInputViewModel>(AddressInputViewModel::class.java.simpleName) with singleton {
        val placesSearchClient: PlacesSearchClient = instance()
        AddressInputViewModel(
            placesSearchClient,
            args.customFieldDetailsArgs.value ?: "",
            args.customFieldDetailsArgs.name ?: "",
        )
    }
}

fun createRequiredFieldsDi(args: Screen.RequiredFieldsScreen): DI.Module {
    return DI.Module("RequiredFields") {
        bindRequiredFields(args)
    }
}

private fun DI.Builder.bindRequiredFields(args: Screen.RequiredFieldsScreen) {
    import(googlePlacesModule)
    import(CustomFieldModule.getModule())
    bind<RequiredFieldsViewModel>(RequiredFieldsViewModel::class.java.simpleName) with provider {
        RequiredFieldsViewModel(di, args.requiredFieldsArgs)
    }
}
