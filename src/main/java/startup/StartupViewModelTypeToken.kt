package startup

import app.navigation2.ScreenNavigator
import org.kodein.type.TypeReference

/**
 * The type token for [ScreenNavigator]
 */
class StartupViewModelTypeToken : TypeReference<ScreenNavigator>()
