package app.di.modules2

import app.router.screen.Screen
import com.jalvolor.customfield.viewmodel.LabelPickerViewModel
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.provider

fun labelPickerModule(args: Screen.LabelPickerScreen): DI.Module = DI.Module("LabelPicker") {
    // The binding is tagged with the view model's simple class name.
    bind<LabelPickerViewModel>(tag = LabelPickerViewModel::class.java.simpleName) with provider {
        // The args are captured when the module is built, so every view model provided shares the
        // same labelPickerArgs.
        LabelPickerViewModel(di, args.labelPickerArgs)
    }
}
