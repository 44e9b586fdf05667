/*
 * Draws avatars in Compose. The person avatar loads a remote image with Glide into remembered
 * state and shows it as a circle. Without an image it shows the name text, or a person
 * illustration when there is no name either. The organization, lead, project, deal and activity
 * avatars draw a fixed illustration or tinted icon. Every avatar takes its outer size from
 * AvatarSize.componentSize.
 */
package avatar

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jalvolor.models.LoadState
import app.theme.Icons
import theme2.ComposeTheme

@Composable
fun Avatar(avatarModel: AvatarModel, modifier: Modifier = Modifier) {
    // loadProfileImage is reached only for a non-null url. Its result is used only once it is
    // Success, so while loading, or when there is no url, the avatar renders with a null bitmap.
    // When the bitmap arrives, the state write recomposes this function and it takes the Success
    // branch.
    avatarModel.imageUrl
        ?.let { loadProfileImage(it) }
        ?.takeIf { it is LoadState.Success }
        ?.run {
            // The cast holds because takeIf let only Success through. This return leaves Avatar,
            // so the call below runs only when no bitmap was ready.
            return AvatarImage(avatarModel.size, (this as LoadState.Success).data, avatarModel.name, modifier)
        }
    return AvatarImage(avatarModel.size, null, avatarModel.name, modifier)
}

@Composable
fun OrganizationAvatar(avatarSize: AvatarSize, modifier: Modifier = Modifier) {
    Image(
        painter = painterResource(id = ComposeTheme.illustrations.organization),
        contentDescription = "",
        modifier = modifier
            .size(avatarSize.componentSize.dp)
            .clip(RoundedCornerShape(4.dp))
            .padding(4.dp),
        contentScale = ContentScale.Fit
    )
}

@Composable
private fun AvatarImage(avatarSize: AvatarSize, bitmap: Bitmap?, name: String?, modifier: Modifier = Modifier) {
    // There are three outcomes. With a bitmap, the image is shown in a circle. With no bitmap and
    // a name such as "AB", the text "AB" is shown in the circle. With neither, the person
    // illustration is shown in a rounded square.
    if (bitmap != null || !name.isNullOrEmpty()) {
        Box(
            modifier = modifier
                .size(avatarSize.componentSize.dp)
                .clip(CircleShape)
                .background(ComposeTheme.colors.background),
        ) {
            // Image returns Unit, so run yields a non-null value whenever bitmap exists, and the
            // elvis branch runs only when bitmap is null.
            bitmap?.run {
                Image(
                    bitmap = asImageBitmap(),
                    contentDescription = "",
                    modifier = Modifier.align(Alignment.Center),
                )
            } ?: if (name.isNullOrEmpty()) {
                // Empty box when name is null or empty
            } else {
                // name is smart-cast to non-null here because the isNullOrEmpty check above was
                // false.
                Text(
                    text = name,
                    modifier = Modifier.align(Alignment.Center),
                    color = ComposeTheme.colors.textPrimary,
                    style = avatarSize.typography,
                )
            }
        }
    } else {
        // Reached only when bitmap is null and name is null or empty.
        Image(
            painter = painterResource(id = ComposeTheme.illustrations.person),
            contentDescription = "",
            modifier = modifier
                .size(avatarSize.componentSize.dp)
                .clip(RoundedCornerShape(4.dp))
                .padding(4.dp),
            contentScale = ContentScale.Fit
        )
    }
}

@Composable
fun LeadAvatar(avatarSize: AvatarSize, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.size(avatarSize.componentSize.dp),
    ) {
        // The icon is sized by iconSize, not componentSize, and centered in the box. The padding
        // comes after size, so the drawn glyph gets iconSize minus 8dp.
        Icon(
            painter = painterResource(Icons.lead),
            contentDescription = null,
            modifier = Modifier
                .size(avatarSize.iconSize.dp)
                .padding(4.dp)
                .align(Alignment.Center),
            tint = ComposeTheme.colors.icon,
        )
    }
}

@Composable
fun ProjectAvatar(avatarSize: AvatarSize, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.size(avatarSize.componentSize.dp),
    ) {
        // Same layout as LeadAvatar; only the icon resource differs.
        Icon(
            painter = painterResource(Icons.project),
            contentDescription = null,
            modifier = Modifier
                .size(avatarSize.iconSize.dp)
                .padding(4.dp)
                .align(Alignment.Center),
            tint = ComposeTheme.colors.icon,
        )
    }
}

@Composable
fun DealAvatar(avatarSize: AvatarSize, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.size(avatarSize.componentSize.dp),
    ) {
        // Same layout as LeadAvatar, using the deal icon.
        Icon(
            painter = painterResource(Icons.deal),
            contentDescription = null,
            modifier = Modifier
                .size(avatarSize.iconSize.dp)
                .padding(4.dp)
                .align(Alignment.Center),
            tint = ComposeTheme.colors.icon,
        )
    }
}

@Composable
fun ActivityAvatar(avatarSize: AvatarSize, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.size(avatarSize.componentSize.dp),
    ) {
        // Same layout as LeadAvatar, using the activity icon.
        Icon(
            painter = painterResource(Icons.activity),
            contentDescription = null,
            modifier = Modifier
                .size(avatarSize.iconSize.dp)
                .padding(4.dp)
                .align(Alignment.Center),
            tint = ComposeTheme.colors.icon,
        )
    }
}

@Composable
private fun loadProfileImage(imageUrl: String?): LoadState<Bitmap> {
    // remember keeps one state holder across recompositions, so a finished load survives later
    // passes. It starts as Loading.
    val state = remember { mutableStateOf<LoadState<Bitmap>>(LoadState.Loading) }

    if (imageUrl != null) {
        // The request is built and started on every composition of this function, and every result
        // writes into the same state holder. circleCrop delivers an already round bitmap.
        Glide.with(LocalContext.current).asBitmap().load(imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .circleCrop()
            .dontAnimate()
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Setting state.value invalidates the composition that read it, which is how
                    // Avatar learns the load finished.
                    state.value = LoadState.Success(resource)
                }

                // Clearing leaves the last value in state, so a delivered bitmap stays Success.
                override fun onLoadCleared(placeholder: Drawable?) {
                    // do nothing
                }
            })
    } else {
        // With no url the state resets to Loading, which Avatar treats the same as a missing
        // image.
        state.value = LoadState.Loading
    }

    // This reads the current value during composition, so the first pass always gets Loading, and
    // Success appears only on a later pass.
    return state.value
}
