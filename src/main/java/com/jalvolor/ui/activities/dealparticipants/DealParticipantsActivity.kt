/*
 * Shows the participants of one deal and lets the user add or remove them when editing is allowed.
 * start() logs an analytics event and puts the deal ids and the edit flag into the intent; lazily
 * read extras then feed the DI module and, through it, the view model. The view model's
 * participant flow drives the list adapter, a header tap opens a person picker whose result adds a
 * participant, and a row's action button deletes one. Without edit rights the header is greyed
 * out, a warning banner is shown and deletes are ignored. On finish, a change event is logged if
 * the list was delivered more than once.
 */
package com.jalvolor.ui.activities.dealparticipants

import analytics.AnalyticsManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvolor.base.presentation.core.BaseAuthedActivity as BaseActivity
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.models.DealParticipant
import com.jalvolor.ui.compose.ComposeNavigationActivity
import app.ui.warning.WarningBanner
import app.ui.binding.ScrollableListBinding
import kotlinx.coroutines.launch
import app.di.modules.DealParticipantsModule
import router.args.LinkingArgs as SelectionRequest
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import resources.localizedString
import app.router.screen.Screen
import app.resources3.ResourceIds
import theme2.AppTheme
import uikit.ColorAttrs
import app.theme.Icons
import uikit.ThemeUtils

class DealParticipantsActivity : BaseActivity() {

    companion object {

        @JvmStatic
        fun start(context: Context, localDealId: Long, jalvolorDealId: Long?, analyticsManager: AnalyticsManager, canEdit: Boolean) {
            analyticsManager
                    .dealTracker
                    .onParticipantsOpened()

            val intent = Intent(context, DealParticipantsActivity::class.java)
            intent.putExtra("DEAL_LOCAL_ID", localDealId)
            // A null id is stored as a null extra, and getLongExtra then returns its default, so
            // jalvolorDealId reads 0.
            intent.putExtra("DEAL_JALVOLOR_ID", jalvolorDealId)
            intent.putExtra("DEAL_CAN_EDIT", canEdit)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ScrollableListBinding

    /**
     * Read lazily from the intent on first use, which can be getDiModule during setup; a missing
     * extra gives 0.
     */
    private val localDealId: Long by lazy {
        intent.getLongExtra("DEAL_LOCAL_ID", 0L)
    }

    private val jalvolorDealId: Long by lazy {
        intent.getLongExtra("DEAL_JALVOLOR_ID", 0)
    }

    /**
     * Defaults to true, so an intent without the flag allows editing.
     */
    private val canEdit: Boolean by lazy {
        intent.getBooleanExtra("DEAL_CAN_EDIT", true)
    }

    /**
     * Counts deliveries from the participants flow; finishActivity uses it to decide whether to
     * log a change.
     */
    private var updateCount: Int = 0

    private lateinit var adapterCUI: ParticipantsAdapter

    /**
     * Built on first access through the factory taken from this activity's DI container, which
     * getDiModule fills with the deal ids.
     */
    private val viewModel: DealParticipantsViewModel by lazy {
        ViewModelProvider(
                this,
                di.direct.instance<ViewModelFactory>()
        )[DealParticipantsViewModel::class.java]
    }

    override fun getDiModule(): (DI.Builder) -> Unit {
        return DealParticipantsModule.create(localDealId, jalvolorDealId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ScrollableListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.apply {
            navigationIcon = getDrawable(Icons.ic_navigation)
            setNavigationOnClickListener { v -> handleBackClick(v) }
            title = getString(ResourceIds.participants_title)
        }

        // Only the header click is gated here; row delete buttons are still bound and are gated in
        // the click listener below.
        if (canEdit) {
            binding.headerLayout.setOnClickListener {
                openPersonPicker(it)
            }
        } else {
            binding.titleText.setTextColor(ThemeUtils.resolveColor(this, ColorAttrs.text_disabled))
            binding.colorIcon.setColorFilter(ThemeUtils.resolveColor(this, ColorAttrs.icon_disabled))

            showEditPermissionWarning()
        }

        // Each emitted list replaces the adapter's contents wholesale.
        lifecycleScope.launch {
            viewModel.participants.collect { showParticipants(it) }
        }

        adapterCUI = composeNavigator.let {
            ParticipantsAdapter(
                this,
                it,
                emptyList(),
                object : ParticipantsAdapter.OnParticipantClickListener {
                // Deletes are dropped silently when editing is not allowed.
                override fun onParticipantSelected(localId: Long, jalvolorId: Long?) {
                    if (canEdit) {
                        viewModel.deleteParticipant(localId, jalvolorId)
                    }
                }

            })
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.adapter = adapterCUI
    }

    private fun handleBackClick(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    // Request code 1 marks the person picker result handled in onActivityResult.
    @Suppress("UNUSED_PARAMETER")
    private fun openPersonPicker(v: View) {
        ComposeNavigationActivity.startForResult(
            this,
            Screen.EntityPicker(SelectionRequest("person", "deal detail")),
            1
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            // The result code is not checked: missing data or a missing extra gives 0, and 0 is
            // treated as no selection.
            val personID = data?.getLongExtra("PERSON_SQL_ID", 0L) ?: 0L
            if (personID != 0L) {
                viewModel.addParticipant(personID)
            }
        }
    }

    private fun showParticipants(participants: List<DealParticipant>) {
        updateCount++
        adapterCUI.apply {
            setItems(participants)
            // A full refresh is needed because setItems only swaps the list reference and notifies
            // nothing itself.
            notifyDataSetChanged()
        }
    }

    private fun showEditPermissionWarning() {
        binding.composeView.setContent {
            AppTheme(
                ThemeUtils
                    .themeFor(this.userSettings.themeMode)
                    .colors,
            ) {
                WarningBanner(localizedString(ResourceIds.edit_permission_warning))
            }
        }
    }

    override fun finishActivity() {
        finish()
        // One delivery leaves the count at 1 and logs nothing; a second delivery, e.g. after an
        // add, makes it 2 and logs the number of rows currently shown.
        if (updateCount > 1) {
            analyticsManager.dealTracker
                .onParticipantsChanged(adapterCUI.itemCount)
        }
    }
}
