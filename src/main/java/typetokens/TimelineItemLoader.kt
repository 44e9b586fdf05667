/*
 * Declares a Kodein type token subclass whose captured type argument is Any.
 */
package typetokens

import org.kodein.type.TypeReference

class TimelineItemLoader : TypeReference<Any>()
