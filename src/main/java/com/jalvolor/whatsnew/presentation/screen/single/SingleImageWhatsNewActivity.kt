/*
 * Shows an image-based what's-new screen from the FullDialogContent that the launching Intent
 * carries under ".init.args". onCreate sets up the binding, then reads and checks that extra and
 * hands it to bindInitArgs. bindInitArgs fills in the image, the title and a description picked
 * from several optional sources, then wires up the buttons. The ok button first gets a default
 * listener that opens the focus activity. A later step replaces that listener when a secondary
 * action exists, so the order of these steps decides what the button does.
 */
package com.jalvolor.whatsnew.presentation.screen.single

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import databinding.ImageWhatsNewBinding
import dialog.content.FullDialogContent
import com.jalvolor.uikit.util.setVisible
import com.jalvolor.uikit.util.setVisibleOrGone
import java.lang.ref.WeakReference

class SingleImageWhatsNewActivity : BaseAuthedActivity() {

    private val activityRef = WeakReference<BaseAuthedActivity>(this)
    private lateinit var binding: ImageWhatsNewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ImageWhatsNewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The typed getter for Parcelable extras is only available from API 33
        val initArgs = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(".init.args", FullDialogContent::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>(".init.args") as? FullDialogContent
        } ?: throw IllegalStateException("initArgs should not be null")
        bindInitArgs(initArgs)
    }

    fun bindInitArgs(initArgs: FullDialogContent) {
        // A cleared reference leaves every view at its layout default.
        val activity = activityRef.get() ?: return

        binding.contentImageView.setImageResource(initArgs.image)

        binding.titleTextView.text = resources.getString(initArgs.title)

        // The description resource, formatted with descriptionFormatArgument, takes precedence.
        // Next comes descriptionString, then the empty string. For example, description null and
        // descriptionString "Hi" gives "Hi", and both null gives "".
        val descriptionText = initArgs.description?.let {
            resources.getString(
                it,
                initArgs.descriptionFormatArgument
            )
        } ?: initArgs.descriptionString ?: ""

        binding.contentTextView.text = descriptionText

        // This is the default ok behaviour. The listener set further down replaces it whenever
        // secondaryAction is non-null.
        binding.okButton.setOnClickListener { v ->
            router.openFocusActivity(activity, false)
            finish()
        }

        initArgs.instruction?.let {
            binding.instructionTextView.text = resources.getString(it)
        }

        // The button is only shown when a title exists. Its click runs callToAction if one is
        // present and always finishes.
        initArgs.callToActionTitle?.let {
            binding.callToActionButton.setVisible()
            binding.callToActionButton.text = resources.getString(it)
            binding.callToActionButton.setOnClickListener { v ->
                initArgs.callToAction?.perform(activity)
                finish()
            }
        }

        // Dismiss is shown only when showDismiss is set, and it behaves the same as the default ok
        // button.
        binding.dismissButton.setVisibleOrGone(initArgs.showDismiss)
        binding.dismissButton.setOnClickListener { v ->
            router.openFocusActivity(activity, false)
            finish()
        }

        // Hiding the ok button leaves its listener in place, so the visibility comes only from
        // showSecondaryAction.
        binding.okButton.setVisibleOrGone(initArgs.showSecondaryAction)

        initArgs.secondaryActionTitle?.let {
            binding.okButton.text = resources.getString(it)
        }

        // setOnClickListener replaces the earlier default, so once this runs the ok button no
        // longer opens the focus activity.
        if (initArgs.secondaryAction != null) {
            binding.okButton.setOnClickListener { v ->
                initArgs.secondaryAction?.perform(activity)
                finish()
            }
        }
    }
}
