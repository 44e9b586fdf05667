/*
 * Declares a store for an optional location string, observable through LiveData.
 */
package location

import androidx.lifecycle.LiveData

interface LocationRepository {

    fun setLocation(location: String?)

    val locationLiveData: LiveData<String?>

    fun hasLocation(): Boolean

    fun storeLocation(location: String?)
}
