/*
 * Shows a one-time info screen after sign-up, after login or from a reminder, and then goes on to
 * the focus screen. In onCreate it builds the optional link text, reads the reminder flag and
 * starts observing the view model. On each resume, the reminder path shows the content right away;
 * otherwise it asks the view model to refresh, and the observed Boolean either exits at once or
 * shows the content. Showing the content records a start time, fades the views in one after
 * another and tracks a seen event. The "got it" click reports the seconds since then and exits.
 */
package com.jalvolor.ui.activities.gettingstarted

import A8.ActivitySignUpSoftBlockerBinding
import Oc.LocaleManager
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
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.di.dimodules.SignUpSoftBlockerDiModule
import com.jalvolor.ui.activities.focus.FocusActivity
import com.jalvolor.util.makeClickable
import e8.StringRes
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.type.generic
import yc.ColorResources
import yc.getColorFromAttr

class SignUpSoftBlockerActivity : BaseActivity() {

    // The view model factory is resolved from the activity's DI container.
    private val viewModel: SignUpSoftBlockerViewModel by lazy {
        // The lazy delegate defers this lookup to first use, which is observeState inside
        // onCreate.
        val factory = (this as DIAware).di.direct.Instance(generic<ViewModelFactory>()) as ViewModelProvider.Factory
        ViewModelProvider(this, factory).get(SignUpSoftBlockerViewModel::class.java)
    }

    /**
     * Filled by readIntentExtras. It picks the onResume path, the seen-event variant and whether
     * exitToFocus opens the focus screen.
     */
    private var startedFromReminder: Boolean = false
    /**
     * This is set in onStart and cleared in onStop, so revealContent shows the content only while
     * the screen is started.
     */
    private var isActive: Boolean = true
    /**
     * Milliseconds from SystemClock.elapsedRealtime, reset each time the content is shown;
     * elapsedSeconds measures from it.
     */
    private var startElapsedRealtime: Long = 0

    private lateinit var binding: ActivitySignUpSoftBlockerBinding

    override fun getDiModule(): (DI.b_2.() -> Unit) {
        return SignUpSoftBlockerDiModule.create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySignUpSoftBlockerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupLinkText()
        applyFadeTransition()
        observeState()
        readIntentExtras()
    }

    override fun onResume() {
        super.onResume()

        // On the reminder path the view model is not consulted, so each resume shows the content,
        // re-records the start time and tracks another seen event.
        when (startedFromReminder) {
            true -> showAndBindButton()
            false -> viewModel.refreshState()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

        applyFadeTransition()
    }

    override fun onStart() {
        super.onStart()
        isActive = true
    }

    override fun onStop() {
        super.onStop()
        isActive = false
    }

    private fun observeState() {
        viewModel.activeState().observe(
            this,
            Observer {
                when (it) {
                    // A true state leaves before any content is shown; a false state takes the
                    // same path as a reminder start.
                    true -> exitToFocus()
                    false -> showAndBindButton()
                }
            }
        )
    }

    private fun showAndBindButton() {
        recordStartTime()

        revealContent()

        binding.gotItButtonSignUpSoftBlocker.setOnClickListener {
            onGotItClicked()
        }

        trackSeenEvent()
    }

    private fun setupLinkText() {
        // The link row is set up only when the device passes the height, orientation and language
        // checks; otherwise it stays as the layout defines it. The binding field is nullable, so
        // layouts without it are skipped.
        if (isPortraitWithSupportedLanguage()) {
            binding.linkTextView?.apply {
                movementMethod = LinkMovementMethod.getInstance()

                val linkColor = this@SignUpSoftBlockerActivity.getColorFromAttr(ColorResources.LINK_COLOR)
                setLinkTextColor(linkColor)
                text = buildLinkText()
                makeClickable()
                visibility = View.VISIBLE
            }
        }
    }

    private fun isPortraitAndActive(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && isActive
    }

    private fun isPortraitWithSupportedLanguage(): Boolean {
        return run {
            // All three must hold: height at least 740 pixels, portrait, and a language among the
            // five codes listed.
            resources.displayMetrics.heightPixels >= 740 &&
                resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT &&
                LocaleManager.getLocale().language in listOf("en", "es", "fr", "pt", "de")
        }
    }

    private fun readIntentExtras() {
        // Missing extras or a missing key both give false, which is the plain start() case.
        startedFromReminder = intent.extras?.getBoolean(EXTRA_STARTED_FROM_REMINDER) ?: false
    }

    private fun recordStartTime() {
        startElapsedRealtime = SystemClock.elapsedRealtime()
    }

    private fun trackSeenEvent() {
        // The reminder path takes priority. Otherwise the companion's fromSignUp flag chooses
        // between the after-signup and after-login variants.
        if (startedFromReminder) {
            component.events.trackSeen(SignUpSoftBlockerSeen.Seen.FROM_REMINDER)
        } else {
            if (fromSignUp) {
                component.events.trackSeen(SignUpSoftBlockerSeen.Seen.AFTER_SIGNUP)
            } else {
                component.events.trackSeen(SignUpSoftBlockerSeen.Seen.AFTER_LOGIN)
            }
        }
    }

    private fun revealContent() {
        if (isPortraitAndActive()) {
            // When the screen is in landscape or stopped, the content visibility is left unchanged
            // and no animation runs.
            binding.contentLayout.visibility = View.VISIBLE
            animateEntrance()
        }
    }

    private fun onGotItClicked() {
        // The elapsed time is tracked before leaving, so it covers the span from the last
        // showAndBindButton call to the click.
        component.events.trackElapsed(elapsedSeconds())

        exitToFocus()
    }

    private fun elapsedSeconds(): Double {
        // For example, a start at 10000 ms and a click at 13500 ms give 3500 / 1000F = 3.5
        // seconds.
        return ((SystemClock.elapsedRealtime() - startElapsedRealtime) / 1000F).toDouble()
    }

    private fun exitToFocus() {
        // From a reminder the screen only finishes and returns to its caller. Otherwise it turns
        // the setting off and opens the focus screen with congratulations.
        if (startedFromReminder.not()) {
            settings.setShowSoftBlocker(false)
            FocusActivity.start(this, showCongrats = true)
        }
        finish()

        applyFadeTransition()
    }

    private fun animateEntrance() {
        AnimatorSet().apply {
            val imageAnimator: ObjectAnimator = createFadeAnimator(binding.imageViewSignUpSoftBlocker)
            val titleAnimator: ObjectAnimator = createFadeAnimator(binding.titleTextViewSignUpSoftBlocker)
            val importAnimator: ObjectAnimator = createFadeAnimator(binding.importLayout)
            val customizeAnimator: ObjectAnimator = createFadeAnimator(binding.customizeLayout)
            val exploreAnimator: ObjectAnimator = createFadeAnimator(binding.exploreLayout)
            val buttonAnimator: ObjectAnimator = createFadeAnimator(binding.gotItButtonSignUpSoftBlocker)

            // Each fade lasts 300 ms. Image and title run together from 0 to 300 ms, then import,
            // customize and explore follow, ending at 1200 ms. The button ends at 1500 ms, or at
            // 1800 ms when the link step is inserted.
            play(imageAnimator).with(titleAnimator)
            play(importAnimator).after(titleAnimator)
            play(customizeAnimator).after(importAnimator)
            play(exploreAnimator).after(customizeAnimator)

            // This repeats the check from setupLinkText, so the link fade is chained only when
            // that view was made visible. If the binding has no link view, the button gets no
            // animator in the set.
            if (isPortraitWithSupportedLanguage()) {
                binding.linkTextView?.let { linkTextView ->
                    val linkTextAnimator: ObjectAnimator = createFadeAnimator(linkTextView)
                    play(linkTextAnimator).after(exploreAnimator)
                    play(buttonAnimator).after(linkTextAnimator)
                }
            } else {
                play(buttonAnimator).after(exploreAnimator)
            }

            start()
        }
    }

    private fun createFadeAnimator(view: View): ObjectAnimator {
        // The animator takes alpha from 0 to 1 by property name, so each view starts fully
        // transparent as soon as the set starts.
        return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
            duration = 300
        }
    }

    private fun buildLinkText(): SpannableString {
        val linkText = getString(StringRes.soft_block_link_text)
        val linkFormat = getString(StringRes.soft_block_format)
        val full: String = String.format(linkFormat, linkText)
        val linkedText = SpannableString(full)
        val linkUrl = getString(StringRes.soft_block_link_url)

        // The span covers the last linkText.length characters of the formatted string. For
        // example, a 40-character result with a 10-character link text is marked from index 30 to
        // 40.
        linkedText.setSpan(URLSpan(linkUrl), linkedText.length - linkText.length, linkedText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        linkedText.setSpan(
            TypefaceSpan("sans-serif-medium"),
            linkedText.length - linkText.length,
            linkedText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return linkedText
    }

    private fun applyFadeTransition() {
        overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    companion object {
        private const val EXTRA_STARTED_FROM_REMINDER = "extra_started_from_reminder"

        /**
         * This flag is private and read only by trackSeenEvent, and it lives on the companion, so
         * it is shared by all instances.
         */
        private var fromSignUp: Boolean = false

        fun start(context: Context) {
            val intent = Intent(context, SignUpSoftBlockerActivity::class.java)
            context.startActivity(intent)
        }

        fun startFromReminder(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, SignUpSoftBlockerActivity::class.java).apply {
                putExtra(EXTRA_STARTED_FROM_REMINDER, true)
            }

            // The activity is started for a result with an empty options Bundle, so finishing it
            // returns control to the caller with this requestCode.
            ActivityCompat.startActivityForResult(activity, intent, requestCode, Bundle())
        }
    }
}
