/*
 * Runs the guest-selection screen for an activity. onCreate reads GuestsActivityArgs from the
 * launching intent and passes assignedToMe to the view model as its search flag. On first creation
 * it shows the guest list and, when the args report no guests, opens the search screen over it. On
 * close, finishActivity either pops the back stack or saves the selection through the view model
 * and returns RESULT_OK to the launcher used in start.
 */
package com.jalvolor.ui.activities.activitydetail.guests

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import router.args.GuestsActivityArgs
import com.jalvolor.JalvolorResourceIds
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.ui.activities.activitydetail.guests.list.GuestsFragment
import com.jalvolor.ui.activities.activitydetail.guests.search.SearchGuestsFragment
import app.ui.binding.FrameContainerBinding
import app.di.modules.guestsModule
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

class GuestsActivity : BaseAuthedActivity() {

    /**
     * Resolved lazily through the Kodein view model factory from this activity's DI, so the lookup
     * happens on first use in onCreate, after super.onCreate, not at construction.
     */
    private val viewModel: GuestsViewModelContract by lazy { ViewModelProvider(this, (this as DIAware).di.direct.instance<KodeinViewModelFactory>()).get(GuestsViewModel::class.java) }

    /**
     * Set in onCreate before setContentView; reading it earlier throws.
     */
    private lateinit var binding: FrameContainerBinding

    /**
     * Pops the back stack while it has entries, unless the search screen is shown with no guests
     * selected; otherwise saves the selected guests and finishes with RESULT_OK.
     */
    override fun finishActivity() {
        // Covers a screen opened with hasGuests false. The back stack then holds the search entry,
        // and if nothing was added, back closes the screen instead of revealing an empty list.
        val selectedGuestsSearchIsOpen = isEmptySearchShown()
        if (!selectedGuestsSearchIsOpen && supportFragmentManager.backStackEntryCount >= 1) {
            supportFragmentManager.popBackStack()
        } else {
            val intent = Intent()
            // Saving runs before setResult. The result Intent carries no extras, so the selection
            // leaves this screen only through saveSelectedGuests.
            viewModel.saveSelectedGuests()
            setResult(Activity.RESULT_OK, intent)
            super.finish()
        }
    }

    /**
     * listEmptyFlag starts true and the view model clears it once guests are loaded or added. This
     * is therefore true only while the search fragment fills the container and nothing is
     * selected.
     */
    private fun isEmptySearchShown(): Boolean {
        return (supportFragmentManager.findFragmentById(JalvolorResourceIds.fragmentContainer) is SearchGuestsFragment) && viewModel.listEmptyFlag.get()
    }

    /**
     * Supplies guestsModule as this screen's DI bindings, which the view model factory lookup
     * depends on.
     */
    override fun configureDi(): DI.Builder.() -> Unit =
        guestsModule

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FrameContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On API 33 and above, the typed lookup is used. Older versions use the untyped call with
        // a safe cast, so an extra of the wrong type yields null rather than a crash here.
        val initArgs = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(".init.args", GuestsActivityArgs::class.java)
        } else {
            intent.getParcelableExtra<Parcelable>(".init.args") as? GuestsActivityArgs
        }

        // A missing or mistyped extra throws IllegalStateException with this message.
        val arguments: GuestsActivityArgs = checkNotNull(initArgs) {
            "initArgs should not be null"
        }

        // assignedToMe becomes the search flag, which decides whether isGuestSelectionAllowed
        // consults the calendar-sync setting.
        viewModel.setSearchEnabled(arguments.assignedToMe)

        // The container is empty only on first creation. After recreation the fragment manager
        // restores fragments and back stack itself, and this check keeps duplicates from being
        // stacked.
        if (supportFragmentManager.findFragmentById(JalvolorResourceIds.fragmentContainer) == null) {
            replaceFragment(JalvolorResourceIds.fragmentContainer, GuestsFragment.newInstance())
            // Reads the same extra again, so it yields the same value as initArgs.
            val arg = if (Build.VERSION.SDK_INT >= 33) {
                intent.getParcelableExtra(".init.args", GuestsActivityArgs::class.java)
            } else {
                intent.getParcelableExtra<Parcelable>(".init.args") as? GuestsActivityArgs
            }
            checkNotNull(arg) {
                "initArgs should not be null"
            }

            // With no guests yet, the user lands directly on search. That is the case in which
            // finishActivity closes instead of popping.
            if (arg.hasGuests.not()) {
                replaceFragment(JalvolorResourceIds.fragmentContainer, SearchGuestsFragment.newInstance(), true)
            }
        }
    }

    companion object {
        /**
         * Stores the args under the same key that onCreate reads. The RESULT_OK set in
         * finishActivity is delivered to guestsResultLauncher's callback.
         */
        fun start(context: Context, guestsActivityArgs: GuestsActivityArgs, guestsResultLauncher: ActivityResultLauncher<Intent>) {
            val intent = Intent(context, GuestsActivity::class.java)

            intent.putExtra(".init.args", guestsActivityArgs)
            guestsResultLauncher.launch(intent)
        }
    }
}
