/*
 * Shows a list of pipelines and returns the chosen pipeline's code to the caller as an activity
 * result. A caller builds the start intent with createIntent, which stores the
 * PipelineSelectorComponent as an extra. The activity reads that extra back lazily and passes it
 * to the view model through a DI module imported by getDiConfig. onCreate starts loading pipelines
 * and then renders PipelineSelectorScreen. A click on an item either warns that the pipeline is
 * already current or finishes with RESULT_OK.
 */
package com.jalvolor.commonfeatures.pipelineselector

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import arguments.readInitArgs
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.BaseViewModel
import navigation.PipelineSelectorComponent
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.provider
import resources.StringRes
import snackbar.SnackBarHelper

class PipelineSelectorActivity : BaseActivity() {

    // The view model factory is resolved from the activity's DI container.
    val viewModel: PipelineSelectorViewModel by lazy {
        ViewModelProvider(this, direct.instance<BaseViewModel>() as ViewModelProvider.Factory).get(PipelineSelectorViewModel::class.java)
    }

    /**
     * Lazy, so the intent extras are read on first use rather than while the activity object is
     * being constructed.
     */
    private val component by lazy { readInitArgs(this) as PipelineSelectorComponent }

    private val diBuilderConfig: DI.Builder.() -> Unit = {
        import(pipelineSelectorModule)
    }

    private val pipelineSelectorModule = DI.Module("PipelineSelectorModule") {
        // The provider builds a new view model on each resolution, while ViewModelProvider in
        // viewModel keeps one instance per activity.
        bind<PipelineSelectorViewModel>(tag = PipelineSelectorViewModel::class.java.simpleName) with provider {
            PipelineSelectorViewModel(di, component)
        }
    }

    companion object {
        @JvmStatic
        fun createIntent(
            activity: Activity,
            args: PipelineSelectorComponent,
        ): Intent {
            val intent = Intent(activity, PipelineSelectorActivity::class.java)
            intent.putExtra(".init.args", args)

            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.loadPipelines()
        setContent {
            PipelineSelectorScreen(viewModel = viewModel, onItemClick = {

                if (it.isSelected(component.currentPipelineId())) {
                    SnackBarHelper.showSnackBar(StringRes.pipelineAlreadySelected)
                } else {
                    val returnIntent = Intent()
                    returnIntent.putExtra("PIPELINE_CODE", it.code())
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                }
            })
        }
    }

    override fun getDiConfig(): DI.Builder.() -> Unit = diBuilderConfig

}
