/*
 * Hosts the location picker screen: it reads an optional starting location from the launching
 * intent, hands it to a fragment, and on finishing returns the view model's current location to
 * the caller under the same extra key. The view model comes from this activity's ViewModelStore,
 * and the fragment asks the same owner for the same class, so both share one instance. Callers go
 * through launch with an ActivityResultLauncher so the result set in finishActivity reaches them.
 */
package com.jalvolor.ui.activities.activitydetail.location

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import app.di.modules.configureLocationPicker
import app.resources3.ResourceIds
import app.ui.binding.FrameHolderBinding
import com.jalvolor.JalvolorResourceIds
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.CoreViewModel
import location.LocationPicker
import location.LocationRepository
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import snackbar.SnackBarManager

class LocationPickerActivity : BaseAuthedActivity() {

    private lateinit var binding: FrameHolderBinding

    // Activity-scoped view model built with the factory provided by the DI container
    private val viewModel: LocationRepository by lazy {
        // The cast needs the activity to implement DIAware; the container's CoreViewModel binding
        // is used as the ViewModelProvider.Factory.
        val factory: ViewModelProvider.Factory = (this as DIAware).di.direct.instance<CoreViewModel>()
        ViewModelProvider(this, factory).get(LocationPicker::class.java)
    }

    override fun configureDi() = configureLocationPicker
    companion object {
        @Suppress("unused")
        fun openInMaps(context: Context, location: String) {
            // The text is URI-encoded so spaces or punctuation can't break the geo query; for
            // example "Main St 5" becomes q=Main%20St%205.
            val gmmIntentUri: Uri = Uri.parse("geo:0,0?q=${Uri.encode(location)}")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            // Setting the package sends the view intent straight to that maps app rather than to a
            // chooser.
            mapIntent.setPackage("com.google.android.apps.maps")
            context.startActivity(mapIntent)
        }

        fun launch(context: Context, location: String?, resultLauncher: ActivityResultLauncher<Intent>) {
            val intent = Intent(context, LocationPickerActivity::class.java)

            // With a null location no extra is added, so onCreate reads null and the fragment
            // starts with no address.
            location?.let {
                intent.putExtra("result_location_extra", it)
            }

            resultLauncher.launch(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FrameHolderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val location = intent?.getStringExtra("result_location_extra")

        // The fragment is added only on first creation; after recreation the restored fragment
        // already sits in the container, and replacing it would drop its state.
        if (supportFragmentManager.findFragmentById(JalvolorResourceIds.fragmentContainer) == null) {
            replaceFragment(JalvolorResourceIds.fragmentContainer, LocationPickerFragment.newInstance(location))
        }
    }

    override fun finishActivity() {
        // The saved message is set only when the view model holds a location.
        if (viewModel.hasLocation()) {
            SnackBarManager.setDelayedSnackBar(ResourceIds.locationSavedMessage)
        }
        // RESULT_OK is returned even when nothing was picked, and the extra then carries whatever
        // the live data holds, possibly null.
        setResult(RESULT_OK, Intent().putExtra("result_location_extra", viewModel.locationLiveData.value))
        finish()
    }
}
