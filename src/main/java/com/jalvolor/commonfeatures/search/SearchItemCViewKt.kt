/*
 * Builds and draws one row of a mixed search result list in Jetpack Compose. getSearchRowData
 * picks a builder by the result's type. Each builder reads that type's sub-model from the
 * SearchResult and returns null when it is absent; otherwise it fills a SearchResultItem with a
 * title, a subtitle, an avatar lambda, a background colour and at most one note line that matches
 * the search. SearchRowCView hands that item to SearchRowContent, which lays out the avatar, the
 * highlighted texts and the optional phone button, checkbox and status icon. Choosing the note and
 * highlighting both split the search term on spaces and compare without regard to case, through
 * matchesSearchTerm, extractSnippet and getHighlighted. Every function except those last two text
 * helpers is composable, so it must be called from composition.
 */
package com.jalvolor.commonfeatures.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import app.activity.ui.getActivitySubtitle as activitySubtitle
import app.theme.Icons
import avatar.ActivityAvatar
import avatar.Avatar
import avatar.AvatarModel
import avatar.AvatarSize
import avatar.DealAvatar
import avatar.LeadAvatar
import avatar.OrganizationAvatar
import avatar.ProjectAvatar
import com.jalvolor.R
import app.ui.deal.iconTintColors as dealIconColor
import app.ui.deal.iconRes as dealIconRes
import app.ui.list.getDealStatus as getDealIcon
import app.ui.list.getDealBackgroundColor as getDealStatus
import app.ui.list.getDealSubtitle
import app.ui.list.getLeadStatus as getLeadIcon
import app.ui.list.getLeadSubtitle
import com.jalvolor.models.Deal
import com.jalvolor.models.SearchEntity
import com.jalvolor.models.SearchResult
import com.jalvolor.uikit.compose.components.JalvolorCheckboxWithState
import theme2.ComposeTheme

/**
 * Draws one search result. highlight is passed on as the search term, and avatarName is used only
 * by the person builder.
 */
@Composable
fun SearchRowCView(
    item: SearchResult,
    highlight: String,
    onClick: (SearchResult) -> Unit,
    onPhoneClick: (SearchResult) -> Unit,
    onCheckBoxClick: (SearchResult, Boolean) -> Unit,
    avatarName: String?,
) {

    // A null from getSearchRowData ends the function here, so no row is emitted at all. One
    // example is a PERSON result whose person is null.
    val data = getSearchRowData(item, highlight, avatarName) ?: return

    // SearchRowContent sees only the derived SearchResultItem, so each callback is wrapped here to
    // hand back the original SearchResult. The checkbox lambda also passes on the new checked
    // state.
    SearchRowContent(
        data = data,
        onClick = { onClick(item) },
        onPhoneClick = { onPhoneClick(item) },
        onCheckBoxClick = { onCheckBoxClick(item, it) }
    )


}

/**
 * Stateless layout for a prepared row: the avatar, then a weighted text column, then up to three
 * trailing controls. Each control is shown only when the matching field of data is set.
 */
@Composable
fun SearchRowContent(
    data: SearchResultItem,
    onClick: () -> Unit,
    onPhoneClick: () -> Unit,
    onCheckBoxClick: (Boolean) -> Unit,
) {
    // The whole surface is clickable and at least 64dp tall. A null backgroundColor falls back to
    // the theme background.
    Surface (
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .defaultMinSize(minHeight = 64.dp),
        color = data.backgroundColor ?: ComposeTheme.colors.background,
    ){
        Row(
            modifier = Modifier
                .padding(
                    start = 16.dp, top = 12.dp, end = 8.dp, bottom = 12.dp
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            data.avatar()

            // weight(1f) gives the text column all the width left after the avatar and the
            // trailing controls. Long texts therefore ellipsize instead of pushing the controls
            // off screen.
            Column(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .weight(1f)
            ) {
                Row {
                    // isArchived is true only for deals and leads that are archived and whose
                    // result has supportArchive set. The other builders do not pass it.
                    if (data.isArchived) {
                        Icon(
                            painter = painterResource(Icons.archived),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(
                                    top = 4.dp,
                                    end = 8.dp,
                                    bottom = 4.dp
                                )
                                .align(Alignment.CenterVertically),
                            tint = ComposeTheme.colors.icon,
                        )
                    }

                    // A null title is shown as an empty single-line text. The plain-string
                    // getHighlighted overload wraps it in an AnnotatedString first.
                    Text(
                        text = getHighlighted(
                            fullString = data.title?: "",
                            searchTerm = data.searchTerm,
                        ),
                        modifier = Modifier.align(Alignment.CenterVertically),
                        color = ComposeTheme.colors.textPrimary,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = ComposeTheme.typography.title,
                    )
                }

                // Skips null or empty subtitles. For example, the organization and person builders
                // turn a missing address or organization into an empty AnnotatedString. The
                // non-null assertion below relies on this check.
                if (data.subtitle.isNullOrEmpty().not()) {
                    Text(
                        text = getHighlighted(
                            fullString = data.subtitle!!,
                            searchTerm = data.searchTerm,
                        ),
                        color = ComposeTheme.colors.textSecondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = ComposeTheme.typography.body,
                    )
                }
                // The note line is prepared in three steps: HTML markup becomes plain text, the
                // text is cut to a snippet around the match, and the words of the term are
                // highlighted inside it. If no word of the term is left after the HTML conversion,
                // extractSnippet returns an empty string and this Text is blank.
                if (data.note.isNullOrEmpty().not()) {
                    Text(
                        text = getHighlighted(
                            fullString = extractSnippet(
                                fullString = HtmlCompat.fromHtml(
                                    data.note?: "",
                                    HtmlCompat.FROM_HTML_MODE_COMPACT
                                ).toString(),
                                searchTerm = data.searchTerm,
                            ),
                            searchTerm = data.searchTerm,
                        ),
                        color = ComposeTheme.colors.textPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                        style = ComposeTheme.typography.body,
                    )
                }
            }
            // Only the person builder sets hasPhones. The button reports the tap through
            // onPhoneClick and does not pick a number itself.
            if (data.hasPhones){
                IconButton(
                    onClick = { onPhoneClick() }
                ) {
                    Icon(
                        painter = painterResource(Icons.phone),
                        contentDescription = null,
                    )
                }
            }
            // The checkbox appears only when isChecked is non-null. In this file only the activity
            // builder sets it, with the activity's isDone flag. objectLocalId is passed as
            // stateKey, or 0 when it is null.
            data.isChecked?.let {
                JalvolorCheckboxWithState(
                    checked = it,
                    onCheckedChange = {
                        onCheckBoxClick(it)
                    },
                    stateKey = data.objectLocalId?: 0L,
                )
            }
            // statusIcon is set by the deal and lead builders. When dealIconColor returns a colour
            // for the icon and the archive flag, that colour tints the icon. When it returns null,
            // the elvis branch draws the same 16dp icon with Icon's default tint.
            data.statusIcon?.let { icon ->
                Box(
                    modifier = Modifier.padding(16.dp),
                ) {
                    dealIconColor(icon, data.isArchived)?.let { color ->
                        Icon(
                            imageVector = ImageVector.vectorResource(dealIconRes(icon)),
                            contentDescription = "",
                            modifier = Modifier.size(16.dp),
                            tint = color,
                        )
                    } ?: Icon(
                        imageVector = ImageVector.vectorResource(dealIconRes(icon)),
                        contentDescription = "",
                        modifier = Modifier.size(16.dp),
                    )
                }
            }
        }
    }

}

/**
 * Adds a background highlight span to every occurrence of each space-separated word of searchTerm
 * and keeps the styles already on fullString. Both strings are lowercased, so matching ignores
 * case.
 */
@Composable
fun getHighlighted(
        fullString: AnnotatedString,
        searchTerm: String
): AnnotatedString {
    // If search term is empty, return the original string
    if (searchTerm.isEmpty()) {
        return fullString
    }else {
        val fullStringLowercase = fullString.text.lowercase()
        // Splitting on single spaces gives empty pieces wherever spaces repeat, and the isNotEmpty
        // check below skips them. Example: the term "An  na" gives "an", "" and "na".
        val searchTermHighlights = (searchTerm.lowercase().split(" ")).map {
            it.trim()
        }
        // The builder starts from fullString, so existing spans, such as those on an activity
        // subtitle, stay in place under the new highlights.
        val annotatedString = AnnotatedString.Builder(fullString)
        searchTermHighlights.forEach {
            if (it.isNotEmpty()) {
                // ignoreCase is false because both strings are already lowercase.
                var startIndex = fullStringLowercase.indexOf(it, ignoreCase = false)
                // Example: the text "Anna Banana" and the word "an" give spans 0 to 2, 6 to 8 and
                // 8 to 10. The search resumes after each match, so "aa" in "aaa" marks only 0 to
                // 2. Different words are handled in separate passes, so their spans may overlap.
                while (startIndex >= 0) {
                    val endIndex = startIndex + it.length
                    annotatedString.addStyle(
                        style = SpanStyle(
                            background = ComposeTheme.colors.highlight,
                        ),
                        start = startIndex,
                        end = endIndex,
                    )
                    startIndex = fullStringLowercase.indexOf(
                            it,
                            startIndex + it.length,
                    )
                }
            }
        }
        return annotatedString.toAnnotatedString()
    }
}

/**
 * Overload for plain strings: it wraps the text with no styles and passes it to the
 * AnnotatedString version.
 */
@Composable
fun getHighlighted(
        fullString: String,
        searchTerm: String
): AnnotatedString {
    val fullStringAnnotated = AnnotatedString(fullString)
    return getHighlighted(fullStringAnnotated, searchTerm)
}

/**
 * Builds the row for an activity. The note line is the first custom field that contains any word
 * of the term, prefixed with the custom_field_prefix string. Failing that, it is the first
 * matching note. With no match, or with an empty term, it is null and the row has no note.
 */
@Composable
fun getSearchActivityView(
        item: SearchResult,
        searchTerm: String
): SearchResultItem? {

    // An ACTIVITY result without an activitySubModel gives null, and the row is not drawn.
    val activity = item.activitySubModel ?: return null

    // First custom field or note that matches the search term
    val extractedCustomField = item.customFields?.firstOrNull { fieldValue ->
        matchesSearchTerm(fieldValue, searchTerm)
    }
            ?.let { "${stringResource(R.string.custom_field_prefix)} $it" }
    // The subtitle arrives as an AnnotatedString, so any styling it carries is kept when
    // getHighlighted adds the highlights.
    val extractedSubtitle: AnnotatedString = activitySubtitle(activity)
    val extractedNote = extractedCustomField ?: item.notes?.firstOrNull { note ->
        matchesSearchTerm(note, searchTerm)
    }
    val objectLocalId = activity.activity.id
    val title = activity.activity.subject
    val isDone = activity.activity.isDone

    val defaultBackgroundColor: Color = ComposeTheme.colors.background

    // When the sub-model has an icon resource, it is drawn as a tinted icon. ActivityAvatar
    // appears only when the icon is null, because the Icon call inside let yields a non-null Unit.
    // isChecked carries isDone, so activity rows are the only ones here that show the checkbox.
    return SearchResultItem(
        title = title,
        objectLocalId = objectLocalId,
        avatar = {
            activity.icon?.let { icon ->
                Icon(
                    imageVector = ImageVector.vectorResource(icon),
                    contentDescription = "",
                    modifier = Modifier.padding(8.dp),
                    tint = ComposeTheme.colors.icon,
                )
            } ?: ActivityAvatar(AvatarSize.Avatar40)
        },
        subtitle = extractedSubtitle,
        note = extractedNote,
        searchTerm = searchTerm,
        backgroundColor = defaultBackgroundColor,
        isChecked = isDone,
    )
}

/**
 * Builds the row for a deal, with the same note rule as the activity builder. The avatar is always
 * DealAvatar. What differs from deal to deal is the statusIcon from getDealIcon and the
 * backgroundColor from getDealStatus.
 */
@Composable
fun getSearchDealView(
        item: SearchResult,
        searchTerm: String
): SearchResultItem? {

    val deal: Deal = item.deal ?: return null

    // First custom field or note that matches the search term
    val extractedCustomField = item.customFields?.firstOrNull { fieldValue ->
        matchesSearchTerm(fieldValue, searchTerm)
    }
            ?.let { "${stringResource(R.string.custom_field_prefix)} $it" }
    // getDealSubtitle yields a plain string, so the deal subtitle carries no styles other than the
    // highlights.
    val extractedSubtitle: AnnotatedString = AnnotatedString(getDealSubtitle(deal))
    val extractedNote = extractedCustomField ?: item.notes?.firstOrNull { note ->
        matchesSearchTerm(note, searchTerm)
    }

    val objectLocalId = deal.localId
    val ownerAvatarURL: @Composable () -> Unit = { DealAvatar(AvatarSize.Avatar40) }
    val title = deal.title
    val isArchived = deal.isArchived
    val avatar = getDealIcon(deal)
    val isOverdueDeal = item.supportArchive
    // Both flags are needed for the archive icon. Example: an archived deal from a result with
    // supportArchive false gets isArchived false, so no archive icon is drawn and dealIconColor is
    // called with false.
    val adjustedIsOverdue = isArchived && isOverdueDeal

    val dealStatus = getDealStatus(deal)

    return SearchResultItem(
        title = title,
        objectLocalId = objectLocalId,
        avatar = ownerAvatarURL,
        subtitle = extractedSubtitle,
        note = extractedNote,
        searchTerm = searchTerm,
        isArchived = adjustedIsOverdue,
        backgroundColor = dealStatus,
        statusIcon = avatar
    )
}

/**
 * Builds the row for a lead the same way as the deal builder, but with the theme background. The
 * statusIcon comes from getLeadIcon. The archive flag again needs both lead.isArchived and
 * supportArchive.
 */
@Composable
fun getSearchLeadView(
        item: SearchResult,
        searchTerm: String
): SearchResultItem? {

    val lead = item.lead ?: return null

    // First custom field or note that matches the search term
    val extractedCustomField = item.customFields?.firstOrNull { fieldValue ->
        matchesSearchTerm(fieldValue, searchTerm)
    }
            ?.let { "${stringResource(R.string.custom_field_prefix)} $it" }
    val extractedSubtitle: AnnotatedString = AnnotatedString(getLeadSubtitle(lead))
    val extractedNote = extractedCustomField ?: item.notes?.firstOrNull { note ->
        matchesSearchTerm(note, searchTerm)
    }
    val objectLocalId = lead.id
    val ownerAvatarURL: @Composable () -> Unit = { LeadAvatar(AvatarSize.Avatar40) }
    val title = lead.title
    val adjustedIsOverdue = lead.isArchived && item.supportArchive
    val backgroundColor = ComposeTheme.colors.background

    val avatar = getLeadIcon(lead)

    return SearchResultItem(
        title = title,
        objectLocalId = objectLocalId,
        avatar = ownerAvatarURL,
        subtitle = extractedSubtitle,
        note = extractedNote,
        searchTerm = searchTerm,
        isArchived = adjustedIsOverdue,
        backgroundColor = backgroundColor,
        statusIcon = avatar
    )
}

/**
 * Builds the row for an organization: the address goes under the name, or an empty subtitle when
 * there is no address.
 */
@Composable
fun getSearchOrganizationView(
        item: SearchResult,
        searchTerm: String
): SearchResultItem? {

    val org = item.organization ?: return null

    // First custom field, entry or note that matches the search term
    val extractedCustomField = item.customFields?.firstOrNull { fieldValue ->
        matchesSearchTerm(fieldValue, searchTerm)
    }
            ?.let { "${stringResource(R.string.custom_field_prefix)} $it" }

    val extractedSubtitle: AnnotatedString = AnnotatedString(org.address ?: "")

    // After custom fields, the note candidates are the additionalFields followed by the notes,
    // searched in that order. toMutableList makes a new list, so neither source list is changed.
    // Example: when no custom field matches, a matching additional field wins over a matching
    // note.
    val extractedNote: String? = extractedCustomField ?: ((item.additionalFields?.toMutableList() ?: mutableListOf()).apply { addAll(item.notes?.toList() ?: emptyList()) }
            .firstOrNull { note ->
                matchesSearchTerm(note, searchTerm)
            })

    val objectLocalId = org.id
    val title = org.name

    return SearchResultItem(
            title = title,
            objectLocalId = objectLocalId,
            avatar = { OrganizationAvatar(AvatarSize.Avatar40) },
            subtitle = extractedSubtitle,
            note = extractedNote,
            searchTerm = searchTerm,
            backgroundColor = ComposeTheme.colors.background,
    )
}

/**
 * Builds the row for a person. This is the only type whose avatar uses avatarName and whose row
 * can show the phone button.
 */
@Composable
fun getSearchPersonView(
        item: SearchResult,
        searchTerm: String,
        avatarName: String?
): SearchResultItem? {

    val person = item.person ?: return null

    // First custom field, note or phone number that matches the search term
    val extractedCustomField = item.customFields?.firstOrNull { fieldValue ->
        matchesSearchTerm(fieldValue, searchTerm)
    }
            ?.let { "${stringResource(R.string.custom_field_prefix)} $it" }

    val extractedSubtitle: AnnotatedString = AnnotatedString(person.organization?.name ?: "")

    // The note candidates are the notes followed by every non-null phone value. When no custom
    // field or note matches, a term that matches a phone number brings that number up as the note
    // line.
    val extractedNotes: MutableList<String> = mutableListOf<String>().apply {
        addAll(item.notes?.toList() ?: emptyList<String>())
        item.person?.phones?.forEach { phone ->
            phone.value?.let { add(it) }
        }
    }

    val extractedNote: String? = extractedCustomField ?: extractedNotes
            .firstOrNull { note ->
                matchesSearchTerm(note, searchTerm)
            }

    val objectLocalId = person.id

    // The avatar lambda reads item.person again when it is composed. Because the whole builder
    // returned early when person was null, the Avatar here is always drawn with avatarName and the
    // person's name at 40dp.
    return SearchResultItem(
        title = person.name,
        objectLocalId = objectLocalId,
        avatar = {

            item.person?.let { person ->
                Avatar(
                    avatarModel = AvatarModel(
                        avatarName,
                        name = person.name,
                        size = AvatarSize.Avatar40,
                    ),
                    modifier = Modifier.size(40.dp),
                )
            }
        },
        subtitle = extractedSubtitle,
        note = extractedNote,
        searchTerm = searchTerm,
        backgroundColor = ComposeTheme.colors.background,
        hasPhones = item.person?.hasNonEmptyPhone() ?: false
    )
}

/**
 * Builds the row for a project, with its description as the subtitle and the same note rule as the
 * activity builder.
 */
@Composable
fun getSearchProjectView(
        item: SearchResult,
        searchTerm: String
): SearchResultItem? {

    val project = item.project ?: return null

    // First custom field or note that matches the search term
    val extractedCustomField = item.customFields?.firstOrNull { fieldValue ->
        matchesSearchTerm(fieldValue, searchTerm)
    }
            ?.let { "${stringResource(R.string.custom_field_prefix)} $it" }
    val extractedSubtitle: AnnotatedString = AnnotatedString(project.description)

    val extractedNote =
        extractedCustomField ?: (item.notes?.firstOrNull { note ->
            matchesSearchTerm(note, searchTerm)
        })

    val objectLocalId = project.id
    val ownerAvatarURL: @Composable () -> Unit = { ProjectAvatar(AvatarSize.Avatar40) }
    val title = project.title

    return SearchResultItem(
            title = title,
            objectLocalId = objectLocalId,
            avatar = ownerAvatarURL,
            subtitle = extractedSubtitle,
            note = extractedNote,
            searchTerm = searchTerm,
            backgroundColor = ComposeTheme.colors.background,
    )
}

/**
 * Dispatches on item.type. The when expression has no else branch, so a new SearchEntity value
 * stops compilation until a branch is added here.
 */
@Composable
fun getSearchRowData(
    item: SearchResult,
    searchTerm: String,
    avatarName: String?
): SearchResultItem? {
    return when (item.type) {
        SearchEntity.PERSON -> getSearchPersonView(item, searchTerm, avatarName)
        SearchEntity.ORGANIZATION -> getSearchOrganizationView(item, searchTerm)
        SearchEntity.DEAL -> getSearchDealView(item, searchTerm)
        SearchEntity.LEAD -> getSearchLeadView(item, searchTerm)
        SearchEntity.ACTIVITY -> getSearchActivityView(item, searchTerm)
        SearchEntity.PROJECT -> getSearchProjectView(item, searchTerm)
    }
}

/**
 * Returns up to 100 characters starting 40 before the first case-insensitive match of the whole
 * search term, or else of its earliest single word. Example: a match at index 150 of a 300-character string gives characters 110 to
 * 210, with "..." on both sides. A match at index 10 gives characters 0 to 100, with "..." only at
 * the end.
 */
fun extractSnippet(fullString: String, searchTerm: String): String {
    // Fixed sizes in characters: the length of the snippet before any ellipsis, and the context
    // kept before the match.
    val snippetLength = 100
    val surroundingText = 40

    // Searches for the whole term, spaces included, first. If that exact text is absent, the
    // earliest match of a single word is used, and without one the result is an empty string.
    val startIndex =
        fullString.lowercase().indexOf(searchTerm.lowercase()).takeIf { it != -1 }
            ?: searchTerm.lowercase().split(" ").filter { it.isNotBlank() }
                .map { fullString.lowercase().indexOf(it.trim()) }.filter { it != -1 }.minOrNull()
            ?: return ""

    // The start is clamped at 0 and the end at the text length, so near the end the snippet is
    // shorter. Example: a 120-character text with a match at 110 gives characters 70 to 120, which
    // is 50 characters, with "..." only at the start.
    val snippetStart = (startIndex - surroundingText).coerceAtLeast(0)
    val snippetEnd = (snippetStart + snippetLength).coerceAtMost(fullString.length)

    var snippet = fullString.substring(snippetStart, snippetEnd)

    // Add ellipsis at start/end if needed
    if (snippetStart > 0) snippet = "..." + snippet
    if (snippetEnd < fullString.length) snippet += "..."

    return snippet
}


/**
 * True when the field contains any one word of the term, ignoring case. The term is split on
 * single spaces and empty pieces are skipped, so an empty term matches nothing.
 */
private fun matchesSearchTerm(fullString: String, searchTerm: String): Boolean {
    val searchTerms = searchTerm.split(" ").filter { it.isNotBlank() }
    if (searchTerms.isEmpty()) {
            return false
    }
    // Returns at the first word found. Example: the field "Acme Ltd" and the term "foo ltd" give
    // true through "ltd".
    for (term in searchTerms) {
        if (fullString.contains(term.trim(), ignoreCase = true)) {
            return true
        }
    }
    return false
}
