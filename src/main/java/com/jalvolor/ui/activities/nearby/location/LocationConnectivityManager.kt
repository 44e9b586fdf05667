/*
 * Ties fused location updates to a lifecycle. The instance registers itself as an observer when
 * constructed, starts updates on ON_RESUME when fine or coarse location permission is granted, and
 * stops them on ON_PAUSE. On ON_DESTROY it unregisters and drops its callback and listener. Each
 * result's lastLocation is forwarded to the shared LocationListener instance, and the request and
 * client are created lazily on first use.
 */
package com.jalvolor.ui.activities.nearby.location

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import permissions.PermissionHelper
import java.util.concurrent.TimeUnit

class LocationConnectivityManager(val context: Context, lifecycleOwner: LifecycleOwner) : LifecycleObserver {

    private val lifecycle = lifecycleOwner.lifecycle

    private val locationRequest by lazy {
        // The two durations reach the request as 5000 and 30000 milliseconds.
        LocationRequest.create()
            .x0(TimeUnit.SECONDS.toMillis(5))
            .D0(TimeUnit.SECONDS.toMillis(30))
            .setSmallestDisplacement(SMALLEST_DISPLACEMENT) // meters, i.e. dont bother updating if location didn't change significantly
    }

    private val fusedLocationClient by lazy {
        LocationServices.getFusedLocationProviderClient(context)
    }

    private var listener: LocationListener? = LocationListener.getInstance()
    private var locationCallback: LocationCallback? = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            val location = locationResult.lastLocation
            listener?.onLocationChanged(location)
        }
    }

    @SuppressLint("MissingPermission")
    private fun requestLocationUpdates(context: Context) {
        if (PermissionHelper.hasFineLocationPermission(context) || PermissionHelper.hasCoarseLocationPermission(context)) {
            locationCallback?.let { callback ->
                Looper.myLooper()?.let { looper ->
                    fusedLocationClient.requestLocationUpdates(locationRequest, callback, looper)
                }
            }
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    internal fun onResume() {
        requestLocationUpdates(context)
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    internal fun onPause() {
        // After onDestroy the callback is null, so a later pause removes nothing.
        locationCallback?.let {
            fusedLocationClient.removeLocationUpdates(it)
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    internal fun onDestroy() {
        lifecycle.removeObserver(this)
        locationCallback = null
        listener = null
    }

    /**
     * This init runs after the property initializers above. If the owner is already resumed,
     * addObserver dispatches ON_RESUME at once, and by then locationCallback and listener already
     * exist.
     */
    init {
        lifecycle.addObserver(this)
    }

    companion object {
        private const val SMALLEST_DISPLACEMENT = 20.0F
    }
}
