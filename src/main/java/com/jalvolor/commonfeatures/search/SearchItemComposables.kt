/*
 * Holds ready-made composable lambdas that draw sample avatars and icons, plus a private lambda
 * that renders several sample search rows. Each row is a SearchResultItem built from fixed text
 * and one of the stored lambdas as its avatarComposable. SearchRowContent draws the row, and its
 * click, action and toggle callbacks are bound to empty private functions, so tapping or toggling
 * changes nothing. Because the lambdas are vals on an object, each is created once when the object
 * initializes, and that same instance is handed to every place that references it.
 */
package com.jalvolor.commonfeatures.search

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import avatar.Avatar
import app.avatar.AvatarData
import app.avatar.AvatarSize
import app.avatar.DealAvatar
import app.avatar.LeadAvatar
import app.avatar.OrganizationAvatar
import app.avatar.ProjectAvatar
import app.deal.DealIcon
import app.initials.nameInitials
import app.theme.Icons
import theme2.ComposeTheme

object SearchItemComposables {
    // Store avatar composables for reuse in SearchResultItem
    val AvatarPreview1: @Composable () -> Unit =
        @Composable {
            // Only the size is passed, so every other LeadAvatar parameter takes its default and
            // the avatar carries no row-specific data.
            LeadAvatar(size = AvatarSize.Avatar40)
        }

    val AvatarPreview2: @Composable () -> Unit =
        @Composable {
            // Same pattern as the lead lambda, drawing an organization avatar at the shared
            // Avatar40 size.
            OrganizationAvatar(size = AvatarSize.Avatar40)
        }

    val AvatarPreview3: @Composable () -> Unit =
        @Composable {
            DealAvatar(size = AvatarSize.Avatar40)
        }

    val AvatarPreview4: @Composable () -> Unit =
        @Composable {
            // Project variant of the same pattern, again fixed at Avatar40.
            ProjectAvatar(size = AvatarSize.Avatar40)
        }

    val AvatarPreview5: @Composable () -> Unit =
        @Composable {
            // Draws the same lead avatar as AvatarPreview1 but is a separate lambda instance;
            // deal2 in the list below uses this one.
            LeadAvatar(size = AvatarSize.Avatar40)
        }

    val IconPreview: @Composable () -> Unit =
        @Composable {
            // The vector is loaded from Icons.activity on each composition, padded 8 dp on every
            // side and tinted with the theme's primary icon colour; deal1_2 uses it in place of an
            // avatar.
            Icon(
                imageVector = ImageVector.vectorResource(Icons.activity),
                contentDescription = "",
                modifier =
                    Modifier
                        .padding(8.dp),
                tint = ComposeTheme.colors.iconPrimary,
            )
        }

    val AvatarPreview6: @Composable () -> Unit =
        @Composable {
            DealAvatar(size = AvatarSize.Avatar40)
        }

    val TextIconPreview: @Composable () -> Unit =
        @Composable {
            // Differs from IconPreview only in having no padding and using the secondary icon
            // tint, so it takes up just the icon's own size.
            Icon(
                imageVector = ImageVector.vectorResource(Icons.activity),
                contentDescription = "",
                tint = ComposeTheme.colors.iconSecondary,
            )
        }

    val PersonPreview: @Composable () -> Unit =
        @Composable {
            // Builds AvatarData by hand instead of using a typed avatar: the initials are whatever
            // nameInitials returns for the sample name with null as its second argument, and the
            // modifier pins the box to 40 dp to match the Avatar40 size in the data.
            Avatar(
                data =
                    AvatarData(
                        type = "",
                        initials = nameInitials("Elon Tusk", null),
                        size = AvatarSize.Avatar40,
                    ),
                modifier =
                    Modifier
                        .size(40.dp),
            )
        }

    val AvatarPreview7: @Composable () -> Unit =
        @Composable {
            // Another DealAvatar at Avatar40; deal7 in the list uses this instance.
            DealAvatar(size = AvatarSize.Avatar40)
        }

    val AvatarPreview8: @Composable () -> Unit =
        @Composable {
            // Deal avatar instance used by deal1, the first row of the list.
            DealAvatar(size = AvatarSize.Avatar40)
        }

    // Column of sample search rows with no-op callbacks
    private val DealListPreview: @Composable () -> Unit =
        @Composable {
            // Rows stack top to bottom in the order written, and each is followed by a 10 dp
            // Spacer, so the gaps are equal, including one after the last row.
            Column {
                // Deal 1
                val deal1 =
                    SearchResultItem(
                        itemId = 1L,
                        avatarComposable = AvatarPreview8,
                        title = "Super Trooper Deal",
                        subtitle = AnnotatedString("11$ - 12$"),
                        note = "note note",
                        description = "oop",
                        dealIcon = DealIcon.DEFAULT,
                    )
                // Callbacks are passed as function references; onItemToggle expects a Boolean
                // parameter, which is why each toggle handler takes isExpanded.
                SearchRowContent(
                    searchResultItem = deal1,
                    onItemClick = ::onDeal1Click,
                    onItemAction = ::onDeal1Action,
                    onItemToggle = ::onDeal1Toggle,
                )
                Spacer(modifier = Modifier.size(10.dp))

                // Like every row here it uses itemId 1L, and it omits dealIcon, so that parameter
                // takes its default.
                val deal2 =
                    SearchResultItem(
                        itemId = 1L,
                        avatarComposable = AvatarPreview5,
                        title = "Preview Title",
                        subtitle = AnnotatedString("Preview Organization"),
                        note = "note note",
                        description = "org",
                    )
                SearchRowContent(
                    searchResultItem = deal2,
                    onItemClick = ::onDeal2Click,
                    onItemAction = ::onDeal2Action,
                    onItemToggle = ::onDeal2Toggle,
                )
                Spacer(modifier = Modifier.size(10.dp))

                // Passing IconPreview as avatarComposable shows that the slot accepts any
                // composable lambda, not only an avatar.
                val deal1_2 =
                    SearchResultItem(
                        itemId = 1L,
                        avatarComposable = IconPreview,
                        title = "Call",
                        subtitle = AnnotatedString("Preview Organization"),
                        note = "note note",
                        description = "org",
                    )
                SearchRowContent(
                    searchResultItem = deal1_2,
                    onItemClick = ::onDeal3Click,
                    onItemAction = ::onDeal3Action,
                    onItemToggle = ::onDeal3Toggle,
                )
                Spacer(modifier = Modifier.size(10.dp))

                val person =
                    SearchResultItem(
                        itemId = 1L,
                        avatarComposable = PersonPreview,
                        title = "Elon Tusk",
                        subtitle = AnnotatedString("Organization"),
                        note = "note note",
                        description = "org",
                        isFirstInSection = true,
                    )
                SearchRowContent(
                    searchResultItem = person,
                    onItemClick = ::onDeal4Click,
                    onItemAction = ::onDeal4Action,
                    onItemToggle = ::onDeal4Toggle,
                )
                Spacer(modifier = Modifier.size(10.dp))

                // ComposeTheme.colors is read inside the composable lambda, so the overdue
                // background comes from whatever theme is in scope when the list is composed, and
                // it is paired here with DealIcon.OVERDUE.
                val deal6 =
                    SearchResultItem(
                        itemId = 1L,
                        avatarComposable = AvatarPreview6,
                        title = "Super Trooper Deal",
                        subtitle = AnnotatedString("Lost Dealllll"),
                        note = "highlight not alsolight not highlight",
                        description = "highlight alsolight",
                        dealIconContentBackgroundColor = ComposeTheme.colors.overdueBackground,
                        dealIcon = DealIcon.OVERDUE,
                    )
                SearchRowContent(
                    searchResultItem = deal6,
                    onItemClick = ::onDeal5Click,
                    onItemAction = ::onDeal5Action,
                    onItemToggle = ::onDeal5Toggle,
                )
                Spacer(
                    modifier = Modifier.size(10.dp),
                )

                // The note runs to many sentences and the title keeps a trailing space; how the
                // long text is cut or wrapped is left entirely to SearchRowContent.
                val deal7 =
                    SearchResultItem(
                        itemId = 1L,
                        avatarComposable = AvatarPreview7,
                        title = "Notey ",
                        subtitle = AnnotatedString("Notss"),
                        note = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Pellentesque eget pulvinar ante, a efficitur felis. Nam eu massa eu erat pellentesque blandit ut eu est. Nulla vitae nisl nunc. Nulla sodales purus ante, eget sodales est molestie sit amet. Nunc consectetur, dolor eget imperdiet rutrum, lorem dolor ornare sapien, sit amet accumsan erat lacus non ex. Aliquam dictum lorem id nibh suscipit, vitae rutrum purus vulputate. Cras nec neque tempor, ultrices felis sit amet, porta justo. Suspendisse scelerisque turpis eget mi tristique, nec facilisis quam molestie. In ultricies consectetur diam, non tincidunt dui venenatis nec. Morbi posuere placerat mauris in tempor.",
                        description = "molestie",
                        dealIconContentBackgroundColor = ComposeTheme.colors.overdueBackground,
                        dealIcon = DealIcon.OVERDUE,
                    )
                SearchRowContent(
                    searchResultItem = deal7,
                    onItemClick = ::onDeal6Click,
                    onItemAction = ::onDeal6Action,
                    onItemToggle = ::onDeal6Toggle,
                )
                Spacer(modifier = Modifier.size(10.dp))
            }
        }

    /**
     * Handlers come in click, action and toggle sets, one set per row, and every body is empty.
     */
    private fun onDeal1Click() {
    }

    private fun onDeal1Action() {
    }

    /**
     * The isExpanded value is accepted only to match the onItemToggle signature and is never read.
     */
    private fun onDeal1Toggle(isExpanded: Boolean) {
    }

    private fun onDeal2Click() {
    }

    private fun onDeal2Action() {
    }

    private fun onDeal2Toggle(isExpanded: Boolean) {
    }

    private fun onDeal3Click() {
    }

    private fun onDeal3Action() {
    }

    private fun onDeal3Toggle(isExpanded: Boolean) {
    }

    private fun onDeal4Click() {
    }

    private fun onDeal4Action() {
    }

    private fun onDeal4Toggle(isExpanded: Boolean) {
    }

    /**
     * This fifth set is bound to deal6, because the row variable names and handler numbers drift
     * apart after the person row.
     */
    private fun onDeal5Click() {
    }

    private fun onDeal5Action() {
    }

    private fun onDeal5Toggle(isExpanded: Boolean) {
    }

    /**
     * The sixth set of handlers belongs to deal7, the last row in the Column.
     */
    private fun onDeal6Click() {
    }

    private fun onDeal6Action() {
    }

    /**
     * Last toggle handler; like the others it ignores its argument, so expanding or collapsing
     * deal7 triggers no work here.
     */
    private fun onDeal6Toggle(isExpanded: Boolean) {
    }
}
