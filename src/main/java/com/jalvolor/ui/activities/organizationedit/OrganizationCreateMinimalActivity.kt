/*
 * Offers a reduced organization-creation screen that reuses the parent activity's screen, built
 * from a component created with true. It swaps the description text and routes the create button
 * to OrganizationCreator. Callers open it through LAUNCHER.start, which can seed a name and asks
 * for a result under the given request code.
 */
package com.jalvolor.ui.activities.organizationedit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.jalvolor.R
import organization.OrganizationCreator

class OrganizationCreateMinimalActivity : OrganizationCreateActivity() {
    override val screenComponent = OrganizationCreateComponent(true)

    companion object LAUNCHER {
        fun start(activity: Activity, organizationName: String?, requestCode: Int) {
            val intent = Intent(activity, OrganizationCreateMinimalActivity::class.java)
            // When organizationName is null, no extra is put, so the intent carries no
            // NEW_ORGANIZATION_NAME key at all.
            organizationName?.let { intent.putExtra("NEW_ORGANIZATION_NAME", it) }
            ActivityCompat.startActivityForResult(activity, intent, requestCode, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the parent's setup happens first; setOnClickListener then
        // replaces any click handler already on the create button.
        screenComponent.binding().description.setText(R.string.create_minimal_organization_description)
        screenComponent.binding().createButton.setOnClickListener {
            // Each click builds a new OrganizationCreator and passes it the component's context,
            // root view and listener.
            OrganizationCreator(
                screenComponent.context()
            ).create(
                screenComponent.context(),
                screenComponent.binding().root(),
                screenComponent.listener()
            )
        }
    }
}
