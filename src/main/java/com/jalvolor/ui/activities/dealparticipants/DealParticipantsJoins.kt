package com.jalvolor.ui.activities.dealparticipants

import app.models.organization.Person
import app.navigation.AppNavigator
import app.router.screen.Screen
import app.viewbinding.PersonRowBinding
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.models.PersonData
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.uikit.components.avatar.ProfilePicturePerson
import router.args.LinkingArgs
import router.args.PersonDetailsArgs
import theme.CuiTheme

// The participants screen (DealParticipantsActivity, ParticipantsAdapter) reads these under the names
// below; each stands for the member written under another one.

/** The participant link row's local and server ids. */
internal val PersonData.localId: Long? get() = getId()
internal val PersonData.jalvolorId: Long? get() = getJalvolorId()

/** The row's avatar; reset() restores its initials' size before the row shows another person. */
internal val PersonRowBinding.avatarImage: ProfilePicturePerson get() = avatar
internal fun ProfilePicturePerson.reset() = resetTextSize()
internal fun ProfilePicturePerson.showPerson(person: Person) = bindContact(person)

/** Opens person details (the interface's navigateToPersonDetails(PersonDetailsArgs)). */
internal fun AppNavigator.navigateTo(destination: PersonDetailsArgs) = navigateToPersonDetails(destination)

/** The person picker is the linking route, asked for one entity type ("person"). */
internal fun Screen.Companion.EntityPicker(request: LinkingArgs): Screen = Screen.LinkingScreen(request)

/** The signed-in user's settings: the session preferences, whose theme mode is the chosen theme. */
internal val BaseAuthedActivity.userSettings: SharedSessionPrefs get() = sharedSessionPrefs
internal val SharedSessionPrefs.themeMode: CuiTheme get() = cuiTheme
