package di

import com.jalvolor.base.presentation.utils.CustomFieldValueFormatter
import com.jalvolor.common.util.customfields.CustomFieldsUtils
import com.jalvolor.common.util.customfields.CustomFieldsUtilsInterface
import com.jalvolor.datasource.datausecase.DuplicateUseCase
import com.jalvolor.util.CompanyDataUtils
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
    // The field lists' helpers (EntityCustomFieldViewModel): value updates, duplicates, visibility options.
    bind<CustomFieldsUtilsInterface>() with singleton { CustomFieldsUtils() }
    bind<DuplicateUseCase>() with singleton { DuplicateUseCase(di) }
    bind<CompanyDataUtils>() with singleton { CompanyDataUtils(di) }
    // the lead custom fields' merge and copy (app/di/leadcustomfields)
    bind<app.customfields.CustomFieldActions>() with singleton { app.customfields.DefaultCustomFieldActions() }
    // the duplicates dialog the person and organization editors show
    bind<app.ui.picker.ItemPickerDialogProvider>() with singleton { com.jalvolor.commonfeatures.duplicatecheck.DuplicateDialogFactory() }
}

    fun getModule(): DI.Module = module
}
