/*
 * Hosts a location editing fragment and returns the resulting address to the caller under the same
 * extra key it was started with. The address given to start reaches LocationFragment through the
 * launch intent on first creation. On back, the view model's current address is returned with
 * RESULT_OK, and a delayed snackbar is queued when the view model reports a change. openInMaps
 * separately hands free-text location to the Maps app.
 */
package com.jalvolor.ui.activities.activitydetailmvvm.location

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProviders
import base.BaseActivity
import com.jalvolor.R
import com.jalvolor.base.presentation.core.BasePresenter
import com.jalvolor.di.screen.LocationPickerScreen
import org.kodein.di.direct
import org.kodein.di.instance
import snackbar.SnackBars

class LocationPickerActivity : BaseActivity() {

    private val viewModel: LocationPickerViewModel by lazy {
        ViewModelProviders
            .of(this, direct.instance<BasePresenter>())
            .get(LocationPickerViewModelImpl::class.java)
    }

    private fun hasLocationChanged(): Boolean {
        return viewModel.isChanged()
    }

    override val diModule get() = LocationPickerScreen.module()

    companion object Launcher {

        fun start(activity: Activity, address: String?) {
            val intent = Intent(activity, LocationPickerActivity::class.java)
            // Left out when null, so onCreate reads null and the fragment starts without an
            // address.
            if (address != null) {
                intent.putExtra("result_location_extra", address)
            }
            ActivityCompat.startActivityForResult(activity, intent, 13, null)
        }

        fun openInMaps(context: Context, location: String) {
            // The geo:0,0 form with a q parameter searches for the text instead of a fixed
            // coordinate, and encoding keeps spaces and symbols valid in the URI.
            val gmmIntentUri = Uri.parse("geo:0,0?q=${Uri.encode(location)}")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            mapIntent.setPackage("com.google.android.apps.maps")
            context.startActivity(mapIntent)
        }
    }

    override fun onBackPressed() {
        if (hasLocationChanged()) {
            SnackBars.setDelayedSnackBar(R.string.location_updated)
        }
        // Always RESULT_OK, even without a change, and the returned address value may be null.
        setResult(Activity.RESULT_OK, Intent().putExtra("result_location_extra", viewModel.address.value))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_location_picker)

        val address = intent?.getStringExtra("result_location_extra")

        if (supportFragmentManager.findFragmentById(R.id.fragment_location_container) == null) {
            addFragment(
                R.id.fragment_location_container,
                LocationFragment.newInstance(address)
            )
        }
    }
}
