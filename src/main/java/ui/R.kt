package ui

/** The UI kit's resources the person editor names (`ui.R`), pointing at the app's resources. */
object R {
    object drawable {
        val ic_person: Int get() = com.jalvolor.R.drawable.ic_person
    }
}
