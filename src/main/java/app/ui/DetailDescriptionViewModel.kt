/*
 * Reads DescriptionEditorArgs from the saved state and exposes its HTML description parsed into
 * Spanned text through the describable interface; null args or a null description are parsed as an
 * empty string.
 */
package app.ui

import android.text.Spanned
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.description.SpannedDescribable
import com.jalvolor.util.TextHelper
import com.jalvolor.utils.mapDistinct
import initargs.getInitArgs
import router.args.DescriptionEditorArgs

class DetailDescriptionViewModel(
    state: SavedStateHandle,
) : ViewModel(), SpannedDescribable {
    val detailLiveData: LiveData<DescriptionEditorArgs> =
        state.getInitArgs<DescriptionEditorArgs>()

    private val descriptionText: LiveData<Spanned?> =
        mapDistinct(detailLiveData) { detailArgs ->
            TextHelper.parseHtml(detailArgs?.description ?: "")
        }

    override val description: LiveData<Spanned?>
        get() = descriptionText

    override fun hasDescription(): Boolean {
        // True only for a non-empty description other than the literal "<html><html/>"; it reads
        // the current args value, so it is false while none is set.
        return detailLiveData.value?.description?.isNotEmpty() == true
                && "<html><html/>" != detailLiveData.value?.description
    }
}
