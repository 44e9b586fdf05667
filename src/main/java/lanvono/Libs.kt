/*
 * Builds a serializable Libs value from JSON text supplied through LibsBuilder. withJson stores
 * the string and returns the same builder for chaining, and build must run after it or it throws
 * IllegalStateException. build parses the text, sorts the library entries with NameComparator and
 * passes both lists through a_2 before constructing Libs.
 */
package lanvono

import C7.f_2
import C7.g_2
import Xd.a_2
import Xd.c_2
import Xd.d_2
import java.util.Locale
import kotlinx.serialization.Serializable

@Serializable
public data class Libs(
    val libraries: c_2<f_2>,
    val licenses: d_2<g_2>,
) {

    public class LibsBuilder {
        /**
         * Stays null until withJson is called; a later withJson call replaces the earlier string.
         */
        private var stringData: String? = null

        public fun build(): Libs {
            val data = stringData ?: throw IllegalStateException(
                """
                Please provide the required library data via the available APIs.
                Depending on the platform this can be done for example via `Libs.Builder().withJson()`.
                For Android there exists an `Libs.Builder().withContext(context).build()`, automatically loading the `aboutlibraries.json` file from the `raw` resources folder.
                When using compose or other parent modules, please check their corresponding APIs.
                """.trimIndent()
            )
            val parsed = G7.g_2.f(data)
            val unsortedLibraries = parsed.a()
            val unsortedLicenses = parsed.b()
            // Only the libraries are sorted; the licenses keep the order returned by the parser.
            return Libs(a_2.e(unsortedLibraries.sortedWith(NameComparator())), a_2.f(unsortedLicenses))
        }

        /**
         * Provides the string json data, which will be used to load all required information and pass it on to the [Libs] data object
         */
        public fun withJson(stringData: String): LibsBuilder {
            this.stringData = stringData
            return this
        }

        /**
         * Compares library names in ascending order, ignoring case
         */
        private class NameComparator : Comparator<f_2> {
            override fun compare(first: f_2, second: f_2): Int {
                // Locale.ROOT keeps the order the same on every device locale, since some locales
                // lowercase letters differently; equal keys return 0, and sortedWith is stable, so
                // such entries keep their parsed order.
                return first.m().lowercase(Locale.ROOT).compareTo(second.m().lowercase(Locale.ROOT))
            }
        }
    }
}
