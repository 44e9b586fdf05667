/*
 * Shows the custom fields of one entity by hosting Compose content inside a view-binding layout.
 * The entity id and type travel from newInstance through the fragment arguments and are read in
 * onCreate. The DI module builds the view model from those fields when it is first resolved, so
 * they must be set before that happens. The view models are created lazily on first use in
 * onViewCreated, and click callbacks from the content are passed on to the host activity.
 */
package com.jalvolor.customfield.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.common.util.customfields.CustomFieldOnClickListener
import com.jalvolor.customfield.viewmodel.CustomFieldEditViewModel
import com.jalvolor.customfield.viewmodel.CustomFieldViewModel
import com.jalvolor.customfield.views.customfield.compose.CustomFieldsContent
import com.jalvolor.models.EntityType
import com.jalvolor.remoteconfig.RemoteConfig
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import theme2.JalvolorTheme
import databinding.CustomFieldsViewBinding
import fields.CustomField
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import themes.ThemeUtils

class CustomFieldsViewFragment :
    BaseAuthedFragment(),
    CustomFieldOnClickListener {

    private val remoteConfig: RemoteConfig by instance()

    /**
     * Forwards to the activity only if it implements CustomFieldOnClickListener; otherwise the
     * click is silently dropped. The two other callbacks follow the same rule.
     */
    override fun onCustomFieldClicked(customField: CustomField) {
        (requireActivity() as? CustomFieldOnClickListener)?.onCustomFieldClicked(customField)
    }

    override fun onCustomFieldLongClicked(customField: CustomField) {
        (requireActivity() as? CustomFieldOnClickListener)?.onCustomFieldLongClicked(customField)
    }

    override fun createDiModule(): DI.Builder.() -> Unit {
        return {
            // Kodein singletons run their block on first retrieval, so each binding yields one
            // shared instance per DI container.
            bind<SingletonDependencies>() with singleton {
                SingletonDependencies(
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance()
                )
            }
            bind<CustomFieldViewModel>(tag = CustomFieldViewModel::class.java.simpleName) with singleton {
                // Reads entityLocalId and entityType when the binding is resolved, not when the
                // module is declared, so the arguments must already be parsed in onCreate.
                CustomFieldViewModel(
                    di,
                    entityLocalId,
                    entityType
                )
            }
            bind<CustomFieldEditViewModel>(tag = CustomFieldEditViewModel::class.java.simpleName) with singleton {
                CustomFieldEditViewModel(
                    di
                )
            }
        }
    }

    override fun onCustomFieldValueSelected(value: String) {
        (requireActivity() as? CustomFieldOnClickListener)?.onCustomFieldValueSelected(value)
    }

    private lateinit var binding: CustomFieldsViewBinding
    /**
     * Stays 0 when the arguments lack ARG_ENTITY_ID, because getLong falls back to 0.
     */
    private var entityLocalId: Long = 0L
    private lateinit var entityType: EntityType

    /**
     * Built on first access inside the composition, scoped to this fragment, through the
     * ViewModelFactory taken from DI.
     */
    private val customFieldViewModel: CustomFieldViewModel by lazy {
        ViewModelProvider(
            this,
            di.direct.instance<ViewModelFactory>()
        ).get(CustomFieldViewModel::class.java)
    }

    private val detailViewModel: CustomFieldEditViewModel by lazy {
        ViewModelProvider(
            this,
            di.direct.instance<ViewModelFactory>()
        ).get(CustomFieldEditViewModel::class.java)
    }

    val sharedSessionPrefs: SharedSessionPrefs by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            arguments?.let {
                entityLocalId = it.getLong(ARG_ENTITY_ID)
                // Requires ARG_ENTITY_TYPE to be present: a null result fails the non-null cast,
                // and with no arguments at all entityType stays uninitialised.
                entityType = it.getSerializable(ARG_ENTITY_TYPE) as EntityType
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passes attachToRoot false because the fragment manager attaches the returned root
        // itself.
        binding = CustomFieldsViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.composeView.setContent {
            // Applies the colour scheme of the theme stored in the session prefs when the content
            // is composed.
            JalvolorTheme(ThemeUtils.getTheme(sharedSessionPrefs.theme).colors) {
                CustomFieldsContent(requireActivity(), customFieldViewModel, detailViewModel, this@CustomFieldsViewFragment, session)
            }
        }
    }

    companion object {
        const val ARG_ENTITY_ID = "entityLocalId"
        const val ARG_ENTITY_TYPE = "entityType"

        /**
         * The only place that writes both arguments, which keeps the keys read in onCreate
         * consistent.
         */
        fun newInstance(entityLocalId: Long, entityType: EntityType): CustomFieldsViewFragment {
            val fragment = CustomFieldsViewFragment()
            val args = Bundle().apply {
                putLong(ARG_ENTITY_ID, entityLocalId)
                putSerializable(ARG_ENTITY_TYPE, entityType)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
