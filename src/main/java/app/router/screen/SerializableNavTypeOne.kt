/*
 * Lets Jetpack Navigation carry a LeadListInitArgs as a route argument. put and serializeAsValue
 * encode the value as kotlinx.serialization Json and then percent-encode it so it fits in a route
 * string. get reads that string back from the Bundle and passes it to parseValue. parseValue
 * undoes the percent encoding only when the text contains a '%', then parses the Json.
 */
package app.router.screen

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavType
import kotlinx.serialization.json.Json
import router.args.LeadListInitArgs

internal class SerializableNavTypeOne(isNullableAllowed: Boolean)
    : NavType<LeadListInitArgs>(isNullableAllowed) {

    /**
     * Equality needs the exact same class and the same isNullableAllowed. The sibling NavTypes for
     * the edit and details args never equal this one, even though their logic matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NavType<*>) return false
        if (other.javaClass != SerializableNavTypeOne::class.java) return false
        return isNullableAllowed == other.isNullableAllowed
    }

    override fun get(bundle: Bundle, key: String): LeadListInitArgs? =
        bundle.getString(key)?.let(::parseValue)

    override fun parseValue(value: String): LeadListInitArgs =
        if (value.contains("%")) {
            // percent-encoded Json has to be decoded before it can be parsed
            Json.decodeFromString(
                LeadListInitArgs.serializer(),
                Uri.decode(value)
            )
        } else {
            Json.decodeFromString(
                LeadListInitArgs.serializer(),
                value
            )
        }

    override fun put(bundle: Bundle, key: String, value: LeadListInitArgs) {
        bundle.putString(key, serializeAsValue(value))
    }

    override fun serializeAsValue(value: LeadListInitArgs): String =
        Json.encodeToString(
            LeadListInitArgs.serializer(),
            value
        ).let { encoded ->
            // here we are percent encoding the Json that we actually want to use
            Uri.encode(encoded)
        }

}
