/*
 * Creates Retrofit service implementations only for interfaces registered in tagIndex under this
 * factory's own tag. An unregistered interface throws TriedToCreateNotTaggedInterface, and one
 * registered under a different tag throws IncorrectTaggedUsedException. Only a matching tag
 * reaches retrofit.create.
 */
package api2

import app.auth.error.ApiErrorType
import com.jalvolor.retrofit.IncorrectTaggedUsedException
import com.jalvolor.retrofit.TriedToCreateNotTaggedInterface
import retrofit2.Retrofit

class TaggedServiceFactory(
    private val retrofit: Retrofit,
    private val tag: ApiErrorType,
    private val tagIndex: Map<Class<*>, ApiErrorType>
) {
    fun <T> createService(service: Class<T>): T {
        if (!tagIndex.containsKey(service)) {
            throw TriedToCreateNotTaggedInterface("Tried to create ${service.canonicalName} that doesn't define in tag index")
        } else if (tagIndex[service] != tag) {
            throw IncorrectTaggedUsedException("Tag ${tagIndex[service]} was expected but was $tag")
        }
        return retrofit.create(service)
    }
}
