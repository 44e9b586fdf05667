package base

/** The base module's resources the person editor names (`base.R`), pointing at the app's resources. */
object R {
    object menu {
        val person_edit: Int get() = com.jalvolor.R.menu.person_edit
    }

    object id {
        val menu_delete: Int get() = com.jalvolor.R.id.menu_delete
    }
}
