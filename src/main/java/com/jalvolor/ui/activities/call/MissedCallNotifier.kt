/*
 * Posts a missed-call notification for a person and then swaps in their profile picture. It first
 * fetches a summary on the IO dispatcher, then builds a notification with an initials avatar, a
 * callback action and an add-activity action. It posts that notification at once. Glide then loads
 * the picture and AvatarNotificationTarget re-posts the same builder under the same id with the
 * new bitmap. The builder therefore has to stay alive and keep that id until the load finishes.
 */
package com.jalvolor.ui.activities.call

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.TypedValue
import androidx.core.app.NotificationCompat
import di.DiLazyFactory
import app.models.organization.Person
import app.resources3.ResourceIds
import app.router.screen.Screen
import app.session.SessionDependencies
import app.theme.ColorRes
import app.theme.CommonDimens
import app.util2.NotificationIcons
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.pictures.PictureUrlResolver as ProfilePictureHelper
import com.jalvolor.base.presentation.utils.CallUtils
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.ui.activities.activitydetail.ActivityDetailLauncher
import com.jalvolor.ui.compose.ComposeNavigationActivity
import com.jalvolor.utils.TextHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.kodein.di.DIAware
import org.kodein.di.instance
import router.args.PersonDetailsArgs

class MissedCallNotifier(val context: Context) : DIAware {
    /**
     * The instance() delegates below resolve through this container on first access.
     */
    override val di by DiLazyFactory.forContext(context)
    companion object
    private val profilePictureHelper: ProfilePictureHelper by instance()
    private val callUtils: CallUtils by instance()

    /**
     * Sets the edge length in pixels of the square initials bitmap.
     */
    private val avatarSizePx = context.resources.getDimensionPixelSize(CommonDimens.notificationAvatarSize)
    /**
     * Travels as an extra to CallActivity so the callback can be recognised as coming from this
     * notification.
     */
    private val missedCallContext = "MissedCallNotification"

    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * When person.id is null the action gets a null intent and still shows its label.
     */
    private fun createPersonAction(person: Person, session: SessionDependencies): NotificationCompat.Action {
        val actionPendingIntent = person.id?.let { ActivityDetailLauncher.pendingIntentForId(session, it) }
        val action = NotificationCompat.Action(
            0,
            context.getString(ResourceIds.addActivity),
            actionPendingIntent
        )
        return action
    }

    private fun createCallbackAction(number: String): NotificationCompat.Action {
        val callbackIntent = Intent(context, CallActivity::class.java)
            .putExtra("extra_phone_number", number)
            .putExtra("extra_missed_call_context", missedCallContext)
            .apply {
                // NEW_TASK is needed because the intent starts from a non-activity context, and
                // CLEAR_TASK drops any existing task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }

        // The request code comes from the number. Extras are not part of PendingIntent matching, so
        // a shared code with FLAG_UPDATE_CURRENT would give every earlier callback action the
        // newest number. FLAG_IMMUTABLE satisfies the mutability flag that Android 12+ requires.
        val callbackPendingIntent = PendingIntent.getActivity(
            context,
            number.hashCode(),
            callbackIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val callbackAction = NotificationCompat.Action(
            0,
            context.getString(ResourceIds.callBack),
            callbackPendingIntent
        )
        return callbackAction
    }
    /**
     * Only the prefix is bold, because the span covers indices 0 to the prefix length. A null name
     * leaves just the prefix.
     */
    private fun buildNameText(name: String?): SpannableStringBuilder {
        val boldNamePrefix = context.getString(ResourceIds.missedCallTitle)
        val boldText = SpannableString(boldNamePrefix).apply {
            setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                boldNamePrefix.length,
                0
            )
        }
        return SpannableStringBuilder(boldText).apply { append(name.orEmpty()) }
    }

     /**
      * Uses the id's hash as the request code so that each person gets a separate PendingIntent.
      * For example, id 42 gives code 42.
      */
     private fun createPersonPendingIntent(personLocalId: Long): PendingIntent {
        val intent = ComposeNavigationActivity.createIntent(context, Screen.PersonDetails(
            PersonDetailsArgs(personLocalId, "notification", null, null))
        ).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }

        return PendingIntent.getActivity(
            context,
            personLocalId.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * The circle has radius size/2 centred in the square, so it touches all four edges.
     */
    private fun createInitialsBitmap(size: Int, name: String): Bitmap {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val initials = TextHelper.getInitials(name, null)
        val canvas = Canvas(bitmap)
        val cx = size / 2f
        val circlePaint = Paint().apply {
            color = ColorRes.avatarBackground
        }
        canvas.drawCircle(
            cx,
            cx,
            cx,
            circlePaint
        )

        val textPaint = Paint().apply {

            // Converts 20sp to pixels using the display metrics. At a font scale density of 2 this
            // gives 40px.
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                20f,
                context.resources.displayMetrics
            )
            color = Color.WHITE
            textAlign = Paint.Align.CENTER
        }

        // ascent() is negative and descent() positive, so this centres the glyphs vertically. For
        // example, with cx 48, ascent -20 and descent 6, y = 48 + 7 = 55.
        val y = cx - (textPaint.ascent() + textPaint.descent()) / 2

        canvas.drawText(initials, cx, y, textPaint)
        return bitmap
    }

    /**
     * Suspends while the summary loads, so it must be called from a coroutine.
     */
    suspend fun showMissedCallNotification(person: Person, session: SessionDependencies, randomNotificationId: Int, number: String, sessionPrefs: PreferencesStorage) {
        // Fetch the person summary off the main thread
        val formattedSummary = withContext(Dispatchers.IO) {
            callUtils.getPersonSummaryForSession(person.id, session , sessionPrefs, context)
        }

        // On Android 8 and later the notification is shown only if the "MISSED_CALL" channel
        // exists.
        val baseBuilder = NotificationCompat.Builder(context, "MISSED_CALL")
            .setSmallIcon(NotificationIcons.missedCall)
            .setAutoCancel(true)
            .setContentIntent(person.id?.let { createPersonPendingIntent(it) })
            .setContentTitle(buildNameText(person.name))
            .setContentText(person.organization?.name)
            .setSubText(formattedSummary)
            .setLargeIcon(createInitialsBitmap(avatarSizePx, person.name.orEmpty()))
            .addAction(createCallbackAction(number))
            .addAction(createPersonAction(person, session))
            .setDefaults(NotificationCompat.DEFAULT_LIGHTS)

        // Posting before the image loads shows the notification without waiting on the network.
        notificationManager.notify(randomNotificationId, baseBuilder.build())
        // The request is built with circleCrop, so the bitmap handed to the target is already
        // round.
        Glide.with(context)
            .asBitmap()
            .circleCrop()
            .dontAnimate()
            .load(profilePictureHelper.getProfileImageUrl(person.pictureId))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(AvatarNotificationTarget(baseBuilder, randomNotificationId))
    }

    // Replaces the initials avatar with the loaded profile picture and re-posts the notification
    inner class AvatarNotificationTarget(
        private val builder: NotificationCompat.Builder,
        private val notificationId: Int
    ) : CustomTarget<Bitmap>() {
        /**
         * The same id makes this notify replace the earlier notification instead of adding a
         * second one.
         */
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            builder.setLargeIcon(resource)
            notificationManager.notify(notificationId, builder.build())
        }
        /**
         * Nothing here holds the bitmap, so there is nothing to release.
         */
        override fun onLoadCleared(placeholder: Drawable?) {}
    }

}
