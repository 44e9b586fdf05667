/*
 * Reduced variant of the person-create screen. It swaps in a minimal PersonCreateBinding and
 * replaces the description text. Its action button goes through PersonCreateNavigator, using the
 * current person editor, root view and custom fields.
 */
package com.jalvolor.ui.activities.personedit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.jalvolor.R
import navigation.PersonCreateNavigator

class PersonCreateMinimalActivity : PersonCreateActivity() {

    /**
     * Built once per activity instance and returned by getBinding, so every getBinding call in
     * onCreate and in the click listener works on the same object.
     */
    private val minimalBinding = PersonCreateBinding(isMinimal = true)

    override fun getBinding(): PersonCreateBinding {
        return minimalBinding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getBinding().getViewBinding().descriptionText.setText(R.string.create_minimal_person_description)

        getBinding().getViewBinding().actionButton.setOnClickListener {
            PersonCreateNavigator(getBinding().getPersonEditor()).navigate(
                getBinding().getPersonEditor(),
                getBinding().getViewBinding().root,
                getBinding().getCustomFields()
            )
        }
    }

    companion object {
        /**
         * A null name adds no NEW_PERSON_NAME extra; the outcome returns to activity under
         * requestCode.
         */
        fun startForResultWithName(activity: Activity, name: String?, requestCode: Int) {
            ActivityCompat.startActivityForResult(
                activity,
                Intent(activity, PersonCreateMinimalActivity::class.java).apply {
                    name?.let { putExtra("NEW_PERSON_NAME", it) }
                },
                requestCode,
                null
            )
        }
    }
}
