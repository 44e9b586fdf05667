/*
 * Lets the user type an address into an AutoCompleteTextView, shows Google Places autocomplete
 * predictions, and publishes the typed text and the chosen Place as LiveData. Edits go to
 * addressText and querySubject. The search chain that turns queries into predictions exists only
 * after lifecycleOwner is set, and only from that owner's ON_CREATE to its ON_DESTROY. setValue
 * changes the text without feeding either path.
 */
package com.jalvolor.base.presentation.view.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.x_2
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.libraries.places.compat.AutocompleteFilter
import com.google.android.libraries.places.compat.Place
import com.google.android.libraries.places.compat.Places
import cw.e_2
import cw.l_2
import java.util.concurrent.TimeUnit
import kotlin.collections.t_2
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import res.R
import rx.subjects.a_2

open class AddressEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(
        context,
        attrs,
        defStyleAttr,
    ) {
    lateinit var address: AutoCompleteTextView

    private val geoDataClient = Places.getGeoDataClient(context)
    private val autocompleteFilter = AutocompleteFilter.Builder()
        .setTypeFilter(2)
        .build()
    private val latLngBounds = LatLngBounds(LatLng(0.0, 0.0), LatLng(360.0, 360.0))

    /**
     * Edits pushed here feed the chain built in subscribeAddressSearch.
     */
    private val querySubject = a_2.z0<String>().y0()

    private val placeResult = x_2<Place>()
    val place: LiveData<Place> = placeResult

    private val mutableAddressText = x_2<String>()
    val addressText: LiveData<String> = mutableAddressText

    // Lifecycle
    var lifecycleOwner: LifecycleOwner? by LifecycleOwnerProperty(null, this)

    var shouldShowEnteredText: Boolean = false

    init {
        // Must assign address, which the next lines read; subclass overrides run before the
        // subclass's own properties are initialized.
        inflateView()

        // shouldShowEnteredText is still false here; later searches update this adapter instead of
        // replacing it.
        address.setAdapter(AddressAutocompleteAdapter(shouldShowEnteredText, "", null))
        address.onTextChange { newValue ->
            // A value set through setValue skips one change notification
            if (!notifyOnTextChange) {
                notifyOnTextChange = true
                return@onTextChange
            }
            mutableAddressText.p(newValue)
            querySubject.d(newValue)
        }

        address.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val placeId: String? = (address.adapter as AddressAutocompleteAdapter).getPlaceId(position)
            // A row without a place id posts null to place.
            if (placeId == null) {
                placeResult.p(null)
                return@OnItemClickListener
            }
            // On failure place keeps its last value; the frozen copy outlives the response
            // released in finally.
            geoDataClient.getPlaceById(placeId).addOnSuccessListener {
                try {
                    placeResult.p(t_2.X(it).freeze())
                } finally {
                    it.release()
                }
            }
        }

        address.setOnEditorActionListener { _, _, _ ->
            val imm = context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(address.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            // Consumes every editor action after hiding the keyboard.
            true
        }
    }

    /**
     * Non-null while a chain from subscribeAddressSearch is active.
     */
    private var addressSubscription: l_2? = null

    private fun subscribeAddressSearch() {
        // Each query passing the 500 millisecond step starts a prediction request. A non-null
        // result updates the adapter's predictions and location, or builds a new adapter if
        // address has none.
        addressSubscription = querySubject
            .p(500, TimeUnit.MILLISECONDS)
            .V { e_2.A() }
            .i0 { query ->
                geoDataClient.getAutocompletePredictions(query, latLngBounds, autocompleteFilter)
                    .addOnSuccessListener { autocompletePredictions ->
                        if (autocompletePredictions == null) return@addOnSuccessListener
                        if (address.adapter == null) {
                            address.setAdapter(AddressAutocompleteAdapter(shouldShowEnteredText, query, autocompletePredictions))
                        } else {
                            (address.adapter as AddressAutocompleteAdapter).updatePredictions(autocompletePredictions)
                            (address.adapter as AddressAutocompleteAdapter).updateLocation(query)
                        }
                    }
                    .addOnFailureListener {
                        // A failed request only logs, leaving the adapter's earlier predictions in
                        // place.
                        it.printStackTrace()
                    }
            }
    }

    private fun unsubscribeAddressSearch() {
        // Does nothing when no subscription is active.
        addressSubscription?.unsubscribe()
        addressSubscription = null
    }

    open fun inflateView() {
        // attachToRoot is true, so address is found inside this view.
        val view = LayoutInflater.from(context).inflate(R.layout.view_address_edit_text, this, true)
        address = view.findViewById(R.id.addressValue)
    }

    fun moveCursorToEnd() {
        // Unlike setValue, this leaves notifyOnTextChange true, so any resulting change
        // notification reaches addressText and querySubject again.
        address.setText(address.text)
        address.setSelection(address.length())
    }

    private var notifyOnTextChange = true
    fun setValue(sequence: CharSequence?) {
        // The handler skips the notification from the next line, so this text reaches neither
        // addressText nor a search.
        notifyOnTextChange = false
        address.setText(sequence)
        address.dismissDropDown()
    }

    private class LifecycleOwnerProperty(initialValue: LifecycleOwner?, private val text: AddressEditText) :
        ObservableProperty<LifecycleOwner?>(initialValue) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: LifecycleOwner?,
            newValue: LifecycleOwner?,
        ) {
            // text.lifecycleOwner already holds newValue here; each non-null assignment adds
            // another observer, and null adds none.
            text.lifecycleOwner?.lifecycle?.a(object : LifecycleEventObserver {
                override fun onStateChanged(
                    source: LifecycleOwner,
                    event: Lifecycle.Event,
                ) {
                    if (event == Lifecycle.Event.ON_CREATE) {
                        text.subscribeAddressSearch()
                    } else if (event == Lifecycle.Event.ON_DESTROY) {
                        text.unsubscribeAddressSearch()
                    }
                }
            })
        }
    }
}
