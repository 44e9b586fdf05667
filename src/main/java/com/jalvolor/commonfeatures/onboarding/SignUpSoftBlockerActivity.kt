/*
 * Shows a portrait onboarding soft blocker after sign-up, after login or from a reminder, and
 * closes it through a got-it button or a view-model decision. onCreate builds the view, the link
 * text and the observer, then reads whether the launch came from a reminder. On reminder launches
 * onResume shows the content at once. On other launches it asks the view model to track a screen
 * view, and the view model's navigation events then choose between showing the content and
 * completing. Showing records the time, fades the content in one piece at a time and reports which
 * path led here. Only non-reminder completions clear the session flag and open the focus screen
 * before finishing.
 */
package com.jalvolor.commonfeatures.onboarding

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.TypefaceSpan
import android.text.style.URLSpan
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.analytics.event.unsorted.SignUpSoftBlockerSeen
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.util.DialogUtils
import databinding.SignUpSoftBlockerBinding
import app.i18n.LocaleManager
import app.theme.resolveColorAttr
import localization.R
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import theme.R as ThemeR

class SignUpSoftBlockerActivity : BaseAuthedActivity() {

    /**
     * Imports the module binding OnboardingChecklistViewModel into this activity's DI scope.
     */
    override fun configureDi(): DI.Builder.() -> Unit = gettingStartedModuleImport

    /**
     * True only when launched through the start overload taking a request code; it decides how
     * onResume proceeds, which seen event is sent and whether completion touches prefs and
     * navigation.
     */
    private var startedFromReminder = false

    /** Value in [elapsedRealtime] of when the soft blocker was shown. */
    private var shownAtMillis = 0L

    /**
     * Set in onStart and cleared in onStop. While false, showContent leaves the content layout
     * and animation alone.
     */
    private var isVisibleToUser = true

    /**
     * Created on first use, which is the observer setup in onCreate; the
     * OnboardingChecklistViewModel instance is used through the SoftBlockerViewModel interface, so
     * it must implement it.
     */
    private val viewModel: SoftBlockerViewModel by lazy {
        ViewModelProvider(
            this,
            (this as DIAware).direct.instance<KodeinViewModelFactory>()
        ).get(OnboardingChecklistViewModel::class.java)
    }

    private lateinit var binding: SignUpSoftBlockerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SignUpSoftBlockerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupLinkView()

        observeDismissEvents()

        // Runs in onCreate, so startedFromReminder is set before the first onResume branches on
        // it.
        readExtras()
    }

    override fun onResume() {
        super.onResume()

        // Reminder launches show the content on every resume, each time re-recording the shown
        // time, replaying the animation and re-sending the seen event; other launches wait for the
        // navigation event that follows the screen view.
        if (startedFromReminder) {
            setupGotItButton()
        } else {
            viewModel.trackScreenView()
        }
    }

    /**
     * Base-class hook routed to a plain finish.
     */
    override fun finishActivity() {
        finish()
    }

    override fun onStart() {
        super.onStart()
        isVisibleToUser = true
    }

    override fun onStop() {
        super.onStop()
        isVisibleToUser = false
    }

    /**
     * Float division then widening, e.g. shown at 10,000 ms and read at 12,500 ms gives 2500 /
     * 1000f = 2.5 seconds.
     */
    private fun elapsedSeconds(): Double =
        ((SystemClock.elapsedRealtime() - shownAtMillis) / 1000f).toDouble()

    private fun setupGotItButton() {
        // The start time is recorded before the content appears, so the got-it event's seconds
        // count from showing.
        markShownTime()
        showContent()
        binding.gotItButtonSignUpSoftBlocker.setOnClickListener {
            onGotItClicked()
        }
        trackSeen()
    }

    private fun setupLinkView() {
        // The link view is optional in the binding and is filled in only for tall portrait screens
        // in the listed languages.
        if (isLocaleSupportedLayout()) {
            binding.linkTextView?.apply {
                movementMethod = LinkMovementMethod.getInstance()
                setLinkTextColor(this@SignUpSoftBlockerActivity.resolveColorAttr(ThemeR.attr.colorPrimary))
                val linkText = buildLinkText()
                text = linkText
                DialogUtils.underlineLink(this)
                visibility = View.VISIBLE
            }
        }
    }

    private fun readExtras() {
        startedFromReminder =
            intent.extras?.getBoolean(EXTRA_STARTED_FROM_REMINDER) ?: false
    }

    /**
     * Shows the soft blocker or closes this activity based on the dismiss events of the view model.
     */
    private fun observeDismissEvents() {
        // Tied to this activity's lifecycle, so events are delivered only while it is started.
        viewModel.navigationEvents.observe(
            this,
            Observer { dismissWithoutCompleting ->
                handleDismissEvent(dismissWithoutCompleting)
            }
        )
    }

    /**
     * Shows the soft blocker if [dismissWithoutCompleting] is false, else completes it and closes the activity.
     */
    private fun handleDismissEvent(dismissWithoutCompleting: Boolean) {
        // A true event completes without showing anything, so neither the seen nor the got-it
        // event is sent.
        if (dismissWithoutCompleting) {
            completeSoftBlocker()
        } else {
            setupGotItButton()
        }
    }

    private fun markShownTime() {
        shownAtMillis = SystemClock.elapsedRealtime()
    }

    private fun onGotItClicked() {
        analyticsManager.signUpEvents.trackSignUpSoftBlockerGotIt(elapsedSeconds())
        completeSoftBlocker()
    }

    private fun showContent() {
        // In landscape, or between onStop and onStart, the content layout keeps its layout-defined
        // visibility and no animation runs.
        if (isPortraitVisible()) {
            binding.contentLayout.visibility = View.VISIBLE
            startEntranceAnimation()
        }
    }

    private fun isPortraitVisible(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT &&
            isVisibleToUser
    }

    private fun buildLinkText(): SpannableString {
        // Title
        val linkTitle = resources.getString(R.string.soft_blocker_link_title)
        // Link text
        val linkText = resources.getString(R.string.soft_blocker_link_text)
        // The title is the format argument, and the spans below assume it ends the formatted
        // string, e.g. a 40-character result with a 10-character title spans indices 30 to 40.
        val formattedLinkText = String.format(linkText, linkTitle)

        val spannableString = SpannableString(formattedLinkText)
        // The link target comes from this string resource.
        val spaceBetweenOnboardingLink = resources.getString(R.string.soft_blocker_onboarding_link)
        spannableString.setSpan(
            URLSpan(spaceBetweenOnboardingLink),
            spannableString.length - linkTitle.length,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            TypefaceSpan("sans-serif-medium"),
            spannableString.length - linkTitle.length,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannableString
    }

    private fun startEntranceAnimation() {
        val animatorSet = AnimatorSet()

        val imageViewAnimator = createFadeIn(binding.imageViewSignUpSoftBlocker)
        val titleTextViewAnimator = createFadeIn(binding.titleTextViewSignUpSoftBlocker)
        val importAnimator = createFadeIn(binding.importLayout)
        val customizeAnimator = createFadeIn(binding.customizeLayout)
        val exploreAnimator = createFadeIn(binding.exploreLayout)
        val gotItAnimator = createFadeIn(binding.gotItButtonSignUpSoftBlocker)

        // Each fade lasts 300 ms: image and title run together from 0 to 300, then import,
        // customize and explore run back to back until 1200; the got-it button follows, after the
        // link fade when there is one, ending at 1800 ms, or at 1500 ms without it.
        animatorSet.play(imageViewAnimator).with(titleTextViewAnimator)
        animatorSet.play(importAnimator).after(titleTextViewAnimator)
        animatorSet.play(customizeAnimator).after(importAnimator)
        animatorSet.play(exploreAnimator).after(customizeAnimator)

        // Same check as setupLinkView, so the link is animated only when it was filled in.
        if (isLocaleSupportedLayout()) {
            binding.linkTextView?.let {
                val linkAnimator = createFadeIn(it)
                animatorSet.play(linkAnimator).after(exploreAnimator)
                animatorSet.play(gotItAnimator).after(linkAnimator)
            }
        } else {
            animatorSet.play(gotItAnimator).after(exploreAnimator)
        }

        animatorSet.start()
    }

    private fun createFadeIn(view: View): ObjectAnimator {
        // Animates the view's alpha property by name from 0 to 1.
        val fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        fadeInAnimator.duration = 300
        return fadeInAnimator
    }

    private fun trackSeen() {
        // A reminder launch takes precedence over the shared fromSignUp flag, and anything else
        // counts as after login.
        when {
            startedFromReminder -> {
                analyticsManager.signUpEvents.trackSignUpSoftBlockerSeen(SignUpSoftBlockerSeen.Seen.FROM_REMINDER)
            }

            fromSignUp -> {
                analyticsManager.signUpEvents.trackSignUpSoftBlockerSeen(SignUpSoftBlockerSeen.Seen.AFTER_SIGNUP)
            }

            else -> {
                analyticsManager.signUpEvents.trackSignUpSoftBlockerSeen(SignUpSoftBlockerSeen.Seen.AFTER_LOGIN)
            }
        }
    }

    /**
     * Marks the soft blocker as complete and finishes the activity
     */
    private fun completeSoftBlocker() {
        // Reminder launches only finish, leaving the session flag unchanged and opening nothing.
        if (!startedFromReminder) {
            sharedSessionPrefs.showSignupSoftBlocker = false

            router.openFocusActivity(this, false)
        }

        finish()
    }

    /**
     * Needs a screen at least 740 pixels tall, portrait orientation and a current language of en,
     * es, fr, pt or de; it is evaluated anew on each call.
     */
    private fun isLocaleSupportedLayout(): Boolean =
        resources.displayMetrics.heightPixels >= 740 &&
            resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT &&
            arrayOf("en", "es", "fr", "pt", "de").contains(LocaleManager.getCurrentLocale().language)

    companion object {
        private const val EXTRA_STARTED_FROM_REMINDER = "extra_started_from_reminder"

        /** Whether the soft blocker is shown right after a sign up. */
        var fromSignUp: Boolean = false

        // Launches without the reminder extra, so the non-reminder path applies.
        fun start(context: Context) {
            val intent = Intent(context, SignUpSoftBlockerActivity::class.java)
            context.startActivity(intent)
        }

        // Marks the launch as coming from a reminder and starts it for a result under requestCode,
        // with an empty options bundle.
        fun start(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, SignUpSoftBlockerActivity::class.java)
            intent.putExtra(EXTRA_STARTED_FROM_REMINDER, true)

            ActivityCompat.startActivityForResult(
                activity,
                intent,
                requestCode,
                Bundle()
            )
        }
    }
}
