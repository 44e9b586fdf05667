package modules

import org.kodein.di.DI

/**
 * The person edit screen's own bindings. Its view model (bound by the fragment) takes the session's
 * repositories and the edit activity's CustomFieldModule (duplicates, visibility options, the
 * duplicates dialog), so the screen adds none of its own.
 */
val personEditModule: DI.Module = DI.Module("PersonEditModule") {}
