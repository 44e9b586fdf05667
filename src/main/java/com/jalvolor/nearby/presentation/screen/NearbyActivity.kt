/*
 * Runs a nearby-map screen: it builds the view model through a DI-provided factory, gives it an
 * organization address field, sets the Compose content, and turns the view model's events into
 * entity navigation, map intents, list routing and location refreshes. On each resume it checks
 * fine-location permission. When permission is granted, it reads the fused provider's last known
 * location and writes it into the view model's myLocation and mapCenter. When it is not, it either
 * asks once or hands off to the denied handler. The view model holds all shared state: the
 * permission flag, the my-location flag, the map center and reloading.
 */
package com.jalvolor.nearby.presentation.screen

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.nearby.presentation.screen.ViewModelFactory
import com.jalvolor.common.util.launchCoroutine
import com.jalvolor.models.SelectedEntity
import com.jalvolor.nearby.presentation.viewmodel.NearbyViewModel
import com.jalvolor.util.PermissionHelper
import customfields.CustomField
import customfields.CustomFieldType
import entities.LocationFieldValue
import entities.PdEntity
import kotlinx.coroutines.delay
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.on
import org.kodein.di.provider
import resources.StringRes
import routing.PdRouter

class NearbyActivity : BaseActivity() {

    /**
     * Lazy, so the factory is looked up in di only on first access, after the activity's DI setup;
     * ViewModelProvider keeps the same instance across configuration changes.
     */
    val viewModel: NearbyViewModel by lazy {
        ViewModelProvider(
            this,
            di.direct.instance<ViewModelFactory>() as ViewModelProvider.Factory
        )[NearbyViewModel::class.java]
    }

    override val diConfiguration: DI.Builder.() -> Unit = {
        import(nearbyModule)
    }

    private val nearbyModule = DI.Module("NearbyModule") {
        // A provider binding, so each lookup under this tag builds a new NearbyViewModel with the
        // activity's di.
        bind<NearbyViewModel>(tag = NearbyViewModel::class.java.simpleName) with provider { NearbyViewModel(di) }
    }

    /**
     * Back handling is left to the view model; the activity finishes only when shouldClose emits
     * true.
     */
    override fun onBackPressed() {
        viewModel.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Resolved with this activity as context; it is only read inside the list-routing
        // observers below.
        val pdRouter: PdRouter by on(this).instance()

        // Gives the view model its location field before the content is set and any event is
        // observed.
        configureOrganization()

        setContent {
            TrialExpiredViewModel(viewModel)
        }

        viewModel.shouldClose().observe(this) {
            if (it) finish()
        }

        // Each entity kind opens through its own navigator call with "nearby" as source; a null
        // id, or a type other than these three, does nothing.
        viewModel.openEntityEvent().observe(this) { entity ->
            when (entity) {
                is PdEntity -> entity.id?.let { navigator().openPdEntity(this, it, "nearby") }
                is LocationFieldValue -> entity.id?.let { navigator().openLocationFieldValue(this, it, "nearby") }
                is SelectedEntity -> entity.id?.let { navigator().openSelectedEntity(this, it, "nearby") }
            }
        }

        viewModel.navigateToLocationEvent().observe(this) {
            // Example: latitude 52.5 and longitude 13.4 give the URI geo:?q=52.5,13.4, opened by
            // whichever app handles ACTION_VIEW.
            startActivity(Intent(Intent.ACTION_VIEW, "geo:?q=${it.latitude},${it.longitude}".toUri()))
        }

        viewModel.openEntitiesEvent().observe(this) {
            pdRouter.listRouter().open(listOf(it.id), "nearby")
        }

        viewModel.selectEntitiesEvent().observe(this) {
            pdRouter.listRouter().select(listOf(it.id), "nearby")
        }

        viewModel.refreshLocationEvent().observe(this) {
            refreshLocation()
        }
    }

    private fun configureOrganization() {
        viewModel.setLocationField(CustomField().apply {
            setLabel(getString(StringRes.address))
            setKey("address")
            setType(CustomFieldType.ORGANIZATION)
            setEntityType(CustomField.EntityType.ORGANIZATION)
        })
    }

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as the
     * result API requires.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), ::onPermissionResult)

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a permission granted in system settings is picked up on return
        // and the location is read again.
        checkLocationPermission(true)
    }

    /**
     * askForPermission is true only from onResume; the result callback passes false, so a refusal
     * goes to the denied handler instead of asking again in a loop.
     */
    private fun checkLocationPermission(askForPermission: Boolean) {
        viewModel.locationPermissionGranted().value =
            PermissionHelper.hasPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)

        if (viewModel.locationPermissionGranted().value) {
            fetchLastLocation()
        } else {
            // The request is made only when no rationale applies and asking is allowed; otherwise
            // handlePermissionDenied runs with finish as its callback.
            if (!shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION) && askForPermission) {
                permissionLauncher.launch(android.Manifest.permission.ACCESS_FINE_LOCATION)
            } else {
                PermissionHelper.handlePermissionDenied(this) { finish() }
            }
        }
    }

    private fun onPermissionResult(isPermissionGranted: Boolean) {
        // The granted flag is not read; permission is checked again from the system.
        checkLocationPermission(false)
    }

    private fun fetchLastLocation() {
        // Continues only if fine or coarse location is held, since lastLocation needs one of them.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        val fusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(this)
        val task = fusedLocationProviderClient.lastLocation
        task.addOnSuccessListener { location ->
            if (location != null) {
                // The location becomes myLocation only while the my-location flag is on; otherwise
                // myLocation stays null and the map center is not moved.
                val myLocation = location.takeIf { viewModel.isMyLocationEnabled().value }?.let {
                    LatLng(location.latitude, location.longitude).also {
                        viewModel.myLocation().value = it
                    }
                }

                if (myLocation != null) {
                    // Runs in lifecycleScope, so the delayed update is dropped if the activity is
                    // destroyed first.
                    lifecycleScope.launchCoroutine {
                        // sets the map center only after a short delay
                        delay(250)
                        viewModel.mapCenter().value = myLocation
                    }
                }
            }

            // With my location off the view model reloads instead; this also happens when
            // lastLocation returned null.
            if(!viewModel.isMyLocationEnabled().value) {
                viewModel.reload()
            }
        }
    }

    /**
     * Uses the same permission guard as fetchLastLocation, but always recenters the map whatever
     * the my-location flag says, and neither sets myLocation nor reloads.
     */
    private fun refreshLocation() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        val fusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(this)
        val task = fusedLocationProviderClient.lastLocation
        task.addOnSuccessListener { location ->
            if (location != null) {
                viewModel.mapCenter().value = LatLng(location.latitude, location.longitude)
            }
        }
    }
}
