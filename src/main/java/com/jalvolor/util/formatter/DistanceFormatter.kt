/*
 * Formats an optional distance in meters as a one-decimal string, choosing the unit from the
 * country of the device's first configured locale. US and UK get miles; elsewhere distances above
 * one kilometer use km, the rest meters. Digits follow Locale.getDefault rather than that context
 * locale.
 */
package com.jalvolor.util.formatter

import android.content.Context
import units.DistanceUnit
import java.util.Locale

object DistanceFormatter {

      private fun isImperialCountry(context: Context): Boolean {
            val userCountry = context.resources.configuration.locales.get(0).country
            return userCountry == Locale.US.country || userCountry == Locale.UK.country
      }

      fun formatDistance(distanceMeters: Double?, context: Context): String {

            return when {
                  // A missing distance yields an empty string, not a zero.
                  distanceMeters == null -> ""
                  isImperialCountry(context) -> return String.format(
                        Locale.getDefault(),
                        "%.1f mi",
                        DistanceUnit.METERS.toMiles(distanceMeters)
                  )
                  // The comparison is strict, so 1500 m prints as "1.5 km" while exactly one
                  // kilometer stays in meters.
                  distanceMeters > DistanceUnit.KILOMETERS.toMeters(1.0) -> return String.format(
                        Locale.getDefault(),
                        "%.1f km",
                        DistanceUnit.METERS.toKilometers(distanceMeters)
                  )
                  else -> {
                        return String.format(
                              Locale.getDefault(),
                              "%.1f m",
                              distanceMeters
                        )
                  }
            }
      }
}
