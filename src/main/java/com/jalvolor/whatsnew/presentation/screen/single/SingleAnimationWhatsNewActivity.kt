/*
 * Shows an animated what's-new screen built from the AnimatedDialogContent that the launching
 * Intent carries under ".init.args". onCreate inflates and assigns the binding before reading that
 * extra and passing it to bindInitArgs, which writes into the binding. The skip link opens the
 * focus activity and finishes. An optional call-to-action button runs its action and then
 * finishes. A missing or wrongly typed extra throws instead of showing an empty screen.
 */
package com.jalvolor.whatsnew.presentation.screen.single

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import databinding.AnimationWhatsNewBinding
import dialog.content.AnimatedDialogContent
import com.jalvolor.uikit.util.setVisible
import java.lang.ref.WeakReference

class SingleAnimationWhatsNewActivity : BaseAuthedActivity() {

    /**
     * Weak reference to this activity, handed to the router and to actions in place of a direct
     * this.
     */
    private val activityRef = WeakReference<BaseAuthedActivity>(this)
    private lateinit var binding: AnimationWhatsNewBinding

    fun bindInitArgs(initArgs: AnimatedDialogContent) {
        // If the reference has been cleared, nothing is bound and the views keep their layout
        // defaults.
        val activity = activityRef.get() ?: return

        binding.contentLottieAnimationView.setAnimation(initArgs.animationPath)
        binding.contentTitleTextView.text = resources.getString(initArgs.title)

        binding.contentDescriptionTextView.text = resources.getString(initArgs.description)

        binding.skipTextView.setOnClickListener { v ->
            router.openFocusActivity(activity, false)
            finish()
        }

        // The instruction text is only overwritten when a resource is supplied.
        initArgs.instruction?.let {
            binding.instructionTextView.text = resources.getString(it)
        }

        // The button is only made visible when a title exists. On click, a null callToAction is
        // skipped, but the screen still finishes.
        initArgs.callToActionTitle?.let {
            binding.callToActionButton.setVisible()
            binding.callToActionButton.text = resources.getString(it)
            binding.callToActionButton.setOnClickListener { v ->
                initArgs.callToAction?.perform(activity)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be assigned here, before bindInitArgs runs, or the lateinit access
        // there throws.
        binding = AnimationWhatsNewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The typed getter for Parcelable extras is only available from API 33
        val initArgs = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(".init.args", AnimatedDialogContent::class.java)
        } else {
            // The as? cast turns an extra of another type into null, and the throw below then
            // rejects it.
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>(".init.args") as? AnimatedDialogContent
        } ?: throw IllegalStateException("initArgs should not be null")
        bindInitArgs(initArgs)
    }
}
