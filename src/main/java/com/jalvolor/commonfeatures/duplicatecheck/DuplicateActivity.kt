package com.jalvolor.commonfeatures.duplicatecheck

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import androidx.core.content.ContextCompat
import com.google.gson.reflect.TypeToken
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.models.PersonDuplicate
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import id.CoroutineContextProvider
import kotlinx.coroutines.CoroutineScope
import app.resources3.ResourceIds
import org.kodein.di.instance
import app.ui.picker.ItemSelectionListener
import app.theme.Icons
import app.serialization.GsonProvider
import app.viewbinding.ListToolbarBinding

class DuplicateActivity : BaseAuthedActivity(), ItemSelectionListener {

    companion object {
        @JvmStatic
        fun start(
            context: Context,
            data: List<PersonDuplicate>,
            name: String,
            isPersonView: Boolean
        ) {
            // The list travels as a Gson JSON string and onCreate parses it back with the same
            // Gson instance.
            val intent = Intent(context, DuplicateActivity::class.java)
            intent.putExtra("DUPLICATE_DATA", GsonProvider.getGson().toJson(data))
            intent.putExtra("IS_PERSON_VIEW", isPersonView)
            intent.putExtra("NAME", name)
            // NEW_TASK lets callers start this from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ListToolbarBinding

    private val personRepository: PersonRepository by instance()
    private val organizationRepository: OrganizationRepository by instance()
    private val coroutinesContext: CoroutineContextProvider by instance()

    /**
     * Chooses which repository and screen onItemSelected uses. It stays true when the extra is
     * absent.
     */
    var isPersonView = true
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ListToolbarBinding.inflate(layoutInflater)
        setContentView(binding.contentLayout)

        setupToolbar()

        val duplicateData = intent.getStringExtra("DUPLICATE_DATA")
        // Without DUPLICATE_DATA, no adapter or title is set and only the toolbar shows.
        if (duplicateData != null) {
            // This is what gson needs to parse a list of duplicates
            val duplicateListTypeToken = object : TypeToken<List<PersonDuplicate>>() {}
            val duplicateList: List<PersonDuplicate> = GsonProvider.getGson().fromJson(duplicateData, duplicateListTypeToken.type)
            val personName = intent.getStringExtra("NAME")
            isPersonView = intent.getBooleanExtra("IS_PERSON_VIEW", true)
            // Profile pictures are shown only for persons.
            val adapter = DuplicateAdapter(this, duplicateList, this, isPersonView)

            binding.emptyText.text = Html.fromHtml(resources.getString(ResourceIds.duplicatesTitle, "<b>$personName</b>"), Html.FROM_HTML_MODE_LEGACY)
            binding.listView.adapter = adapter
            binding.listView.divider = null
        }
    }

    private fun setupToolbar() {
        val backArrow = ContextCompat.getDrawable(this, Icons.back)
        binding.toolbar.navigationIcon = backArrow
        binding.toolbar.setNavigationOnClickListener { finish() }
    }

    override fun onItemSelected(remoteId: Long) {
        // A null lookup result opens nothing. Organizations are read with getByJalvolorId, while
        // persons go through refreshOrDelete; the details screen is opened by the local id.
        CoroutineScope(coroutinesContext.io())
            .launchWithDefaultHandler {
                if (!isPersonView) {
                    // ^ it means this is Organization repo
                    organizationRepository.getByJalvolorId(remoteId)
                        ?.localId
                        ?.let { id ->
                            router.openOrganizationDetailById(
                                context = this@DuplicateActivity,
                                orgLocalId = id,
                                openedFromContext = "duplicate"
                            )
                        }
                } else {
                    // ^ it means this is Person repo
                    personRepository.refreshOrDelete(remoteId)
                        ?.localId
                        ?.let { id ->
                            router.openPersonDetails(
                                context = this@DuplicateActivity,
                                personLocalId = id,
                                openedFromContext = "duplicate"
                            )
                        }
                }
            }
    }
}
