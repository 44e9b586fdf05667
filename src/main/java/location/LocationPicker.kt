package location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The location picker's state (LocationPickerActivity and its fragment share it): the location the
 * activity editor handed in, then the place picked.
 */
class LocationPicker : ViewModel(), LocationRepository {

    private val location = MutableLiveData<String?>()

    override val locationLiveData: LiveData<String?> get() = location

    override fun setLocation(location: String?) {
        this.location.value = location
    }

    override fun hasLocation(): Boolean = !location.value.isNullOrEmpty()

    override fun storeLocation(location: String?) {
        this.location.value = location
    }
}
