/*
 * Turns an optional picture id into an HTTPS download URL on the shared session domain from the
 * flag store. The session token from the cookie persistor is added as a query parameter.
 */
package app.utils

import android.net.Uri
import app.pictures.PictureUrlResolver
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import session.cookies.SessionConfig

class ProfileImageUrlProvider(
    private val sharedSessionPrefs: FeatureFlagStore,
    private val sharedPrefsCookiePersistor: SharedPrefsCookiePersistor
) : PictureUrlResolver {

    override fun getProfileImageUrl(profileImageId: Int?): String? {
        // A null id gives null and no URL is built.
        return profileImageId?.let {
            val base = Uri.Builder().scheme("https")
                .authority(SessionConfig.sharedSessionDomain(sharedSessionPrefs))
                .appendPath("v1")
                .appendPath("pictures")
                .appendPath(it.toString())
                .appendPath("download")
                .appendQueryParameter("size", "128")
                .appendQueryParameter("session_token", SessionConfig.findSessionToken(sharedPrefsCookiePersistor))
            base.build().toString()
        }
    }
}
