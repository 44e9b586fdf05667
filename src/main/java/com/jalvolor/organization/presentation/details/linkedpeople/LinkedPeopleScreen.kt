/*
 * Lists the people from LinkedPeopleViewModel.people under a top bar whose back button calls
 * navigator.navigateBack. Each person is one text row followed by a divider. A tap opens that
 * person's details with the source "organization detail", and a person whose data has no id opens
 * nothing.
 */
package com.jalvolor.organization.presentation.details.linkedpeople

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.navigation.AppNavigator
import com.jalvolor.R
import router.args.PersonDetailsArgs

/**
 * The people of one organization (Screen.PeopleList): a back button, the title and one row per
 * linked person; a row opens that person's details.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LinkedPeopleScreen(navigator: AppNavigator, viewmodel: LinkedPeopleViewModel) {
    // Collected as state, so the list recomposes on each emission of the view model's people flow.
    val people by viewmodel.people.collectAsState()
    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text(stringResource(R.string.people_title)) },
            navigationIcon = {
                TextButton(onClick = { navigator.navigateBack() }) { Text(stringResource(R.string.back_description)) }
            }
        )
        LazyColumn(Modifier.fillMaxSize()) {
            // No key is given, so rows are identified by position.
            items(people) { person ->
                Text(
                    text = person.name.orEmpty(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // return@clickable leaves only the click lambda, so a person without a
                            // local id ignores the tap.
                            val localId = person.data.getId() ?: return@clickable
                            navigator.navigateToPersonDetails(PersonDetailsArgs(localId, OPENED_FROM_CONTEXT))
                        }
                        .padding(16.dp)
                )
                HorizontalDivider()
            }
        }
    }
}

/**
 * The source recorded with the person details navigation.
 */
private const val OPENED_FROM_CONTEXT = "organization detail"
