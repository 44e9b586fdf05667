/*
 * Keys a URI by its string form. android.resource URIs also get a hyphen and l_2.k of the
 * resources configuration taken from options.g(), so their keys differ per configuration.
 */
package app.cache.keys

import android.content.ContentResolver
import android.net.Uri
import coil.request.Options
import coil.util.l_2

/**
 * A [Keyer] that converts [Uri]s to their string representation.
 */
internal class UriKeyer : Keyer<Uri> {
    override fun key(data: Uri, options: Options): String {
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            "$data-${l_2.k(options.g().resources.configuration)}"
        } else {
            data.toString()
        }
    }
}
