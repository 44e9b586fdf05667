package di

import com.jalvolor.base.presentation.utils.CustomFieldValueFormatter
import com.jalvolor.customfield.viewmodel.CustomFieldViewModel
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

/** The custom-field bindings that the details and edit screens' modules import. */
object CustomFieldModule {
    @JvmField
    val module = DI.Module("CustomFieldModule") {
    // Bound under its class simple name as a tag, so lookups must pass the same tag. Singleton
    // means every lookup shares one instance.
    bind<CustomFieldViewModel>(tag = CustomFieldViewModel::class.java.simpleName) with singleton {
        CustomFieldViewModel(di)
    }
    bind<CustomFieldValueFormatter>() with singleton {
        CustomFieldValueFormatter(instance(), instance(), instance(), instance(), instance(), instance())
    }
}

    fun getModule(): DI.Module = module
}
