/*
 * Captures UserSettingSource as a Kodein type token through a TypeReference subclass.
 */
package app.di2

import com.jalvolor.repositories.UserSettingSource

import org.kodein.type.TypeReference

internal class PersonRepositoryTypeToken : TypeReference<UserSettingSource>()
