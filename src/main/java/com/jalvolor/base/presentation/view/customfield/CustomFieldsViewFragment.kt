/*
 * Shows a Compose custom-fields screen inside a view-binding layout for one entity, given by a
 * local id and an entity type passed in the fragment arguments. newInstance packs both values into
 * a Bundle, onCreate reads them back, and onViewCreated sets the Compose content with two lazily
 * created view models, a theme from the session setting and this fragment as listener. Click,
 * value-change and selection events from the screen go to the host activity only when it
 * implements the same listener interface; otherwise they are dropped.
 */
package com.jalvolor.base.presentation.view.customfield

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.BaseViewModel
import com.jalvolor.base.presentation.view.customfield.compose.CustomFieldsComposeViewModel
import com.jalvolor.base.presentation.view.customfield.compose.CustomFieldsScreen
import com.jalvolor.base.presentation.view.customfield.viewmodel.AddressFieldViewModelImpl
import com.jalvolor.common.util.customfields.CustomFieldOnClickListener
import com.jalvolor.models.EntityType
import com.jalvolor.remoteconfig.RemoteConfig
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import theme2.JalvolorTheme
import databinding.CustomFieldsBinding
import fields.CustomField
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import themes.themeConfigOf

class CustomFieldsViewFragment :
    BaseAuthedFragment(),
    CustomFieldOnClickListener {

    companion object Factory {

        fun newInstance(
            entityLocalId: Long,
            entityType: EntityType
        ): CustomFieldsViewFragment {
            val fragment = CustomFieldsViewFragment()

            val args = Bundle()
            // These keys must match the ones read in onCreate; a mismatched key would leave the id
            // at 0 and make the entity type cast throw.
            args.putLong("entityLocalId", entityLocalId)
            args.putSerializable("entityType", entityType)

            fragment.arguments = args
            return fragment
        }
    }

    val sharedSessionPrefs: SharedSessionPrefs by instance()
    private val remoteConfig: RemoteConfig by instance()

    /**
     * Stays 0 when the fragment has no arguments; entityType then stays uninitialized, and reading
     * it throws UninitializedPropertyAccessException.
     */
    private var entityLocalId: Long = 0
    private lateinit var entityType: EntityType

    // View models are created through the view model factory bound in DI
    private val viewModel: AddressFieldViewModelImpl by lazy {
        ViewModelProvider(
            this,
            di.direct.instance<BaseViewModel>()
        ).get(AddressFieldViewModelImpl::class.java)
    }

    private val composeViewModel: CustomFieldsComposeViewModel by lazy {
        ViewModelProvider(
            this,
            di.direct.instance<BaseViewModel>()
        ).get(CustomFieldsComposeViewModel::class.java)
    }

    // Bindings local to this fragment; a new builder block is returned on every call
    override val diModule: DI.Builder.() -> Unit
        get() = {
            bind<CustomFieldsViewModel>() with singleton {
                CustomFieldsViewModel(
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance()
                )
            }
            bind<CustomFieldsComposeViewModel>(tag = CustomFieldsComposeViewModel::class.java.simpleName) with singleton {
                // The singleton block reads entityLocalId and entityType when the instance is
                // first created, so it must not be resolved before onCreate has set them.
                CustomFieldsComposeViewModel(
                    di,
                    entityLocalId,
                    entityType
                )
            }
            bind<AddressFieldViewModelImpl>(tag = AddressFieldViewModelImpl::class.java.simpleName) with singleton {
                AddressFieldViewModelImpl(
                    di
                )
            }
        }

    private lateinit var binding: CustomFieldsBinding

    override fun onCustomFieldClick(customField: CustomField) {
        // Each forwarder checks the host first, so an activity without this interface ignores the
        // event; requireActivity throws IllegalStateException if the fragment is detached.
        if (requireActivity() is CustomFieldOnClickListener) {
            (requireActivity() as CustomFieldOnClickListener).onCustomFieldClick(customField)
        }
    }

    override fun onValueChanged(value: String) {
        if (requireActivity() is CustomFieldOnClickListener) {
            (requireActivity() as CustomFieldOnClickListener).onValueChanged(value)
        }
    }

    override fun onCustomFieldSelected(customField: CustomField) {
        if (requireActivity() is CustomFieldOnClickListener) {
            (requireActivity() as CustomFieldOnClickListener).onCustomFieldSelected(customField)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entityLocalId = it.getLong("entityLocalId")
            // The cast to a non-null EntityType throws if the argument is missing, so newInstance
            // is the expected way to build this fragment.
            entityType = it.getSerializable("entityType") as EntityType
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CustomFieldsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView has assigned binding, which the lateinit property needs; both
        // lazy view models are first created inside this content block.
        binding.composeView.setContent {
            JalvolorTheme(
                theme = themeConfigOf(sharedSessionPrefs.getThemeSetting()).getTheme()
            ) {
                // Passing this as the listener sends the screen's events through the three
                // forwarding methods above.
                CustomFieldsScreen(composeViewModel, viewModel, this, screenContext())
            }
        }
    }
}
